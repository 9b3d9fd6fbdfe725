package com.lannerio.clouddisk.event

//设置支付密码成功
class SetPayPasswordEvent
