package com.lannerio.clouddisk.entity.enumeration

/**
 * Each sort field is identified by its lowercase string, not the constant name.
 */
enum class SortFlagEnum(val value: String) {
    NAME("name"), // 名称
    SIZE("size"), // 大小
    COUNT("count"), // 文件个数
    TIME("time"), // 最后更改时间
    UPLOAD("upload") // 上传时间
}
