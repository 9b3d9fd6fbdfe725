/*
 * Groups nullable DictEntity lists by report target: article, comment or user.
 */
package com.lannerio.clouddisk.entity

data class ReportTypeEntity (val newArticle: List<DictEntity>?, //新文
                             val comment: List<DictEntity>?, //评论
                             val user: List<DictEntity>?) //用户
{

}
