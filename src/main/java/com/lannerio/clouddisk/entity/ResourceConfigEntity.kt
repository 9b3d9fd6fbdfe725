/*
 * Holds a fractional rate and formats it as a percentage string.
 */
package com.lannerio.clouddisk.entity

data class ResourceConfigEntity(
    val rate: Float
){
    /**
     * A rate of 0.25 shows as 25.0％ because the Float product keeps its decimal.
     */
    fun getRateShow():String{
        return "${rate * 100}％"
    }
}
