/*
 * Declares an event type with no members, so only its type carries meaning.
 */
package com.lannerio.fileloadmanager.event

class AddIpfsDistributeSuccessEvent {
    //没有成员,仅表示添加分发成功
}
