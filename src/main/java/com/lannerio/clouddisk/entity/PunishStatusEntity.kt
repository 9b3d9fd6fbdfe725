/*
 * Holds two integer punishment status values, each defaulting to zero.
 */
package com.lannerio.clouddisk.entity

data class PunishStatusEntity (val estoppelStatus: Int = 0, //禁言状态
                               val userDisabledStatus: Int = 0) {}
