package attachment

typealias AttachmentInfo = d6.AttachmentInfo
