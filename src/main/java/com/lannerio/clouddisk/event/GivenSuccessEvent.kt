package com.lannerio.clouddisk.event

//赠送成功后，需要隐藏底层页面
class GivenSuccessEvent
