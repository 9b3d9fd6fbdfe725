package com.lannerio.clouddisk.event

//刷新问题反馈列表
class RefreshQuestionFeedbackListEvent
