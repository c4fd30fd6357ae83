package model

typealias MenuOption = attachment.NetworkAddress
