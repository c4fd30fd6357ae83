package model

typealias AttachmentInfo = d6.AttachmentInfo
