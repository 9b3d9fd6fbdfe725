/*
 * Loads file-type data from the disk repository for a view. Each of the three methods logs its
 * request parameters and sends one repository call through quickLaunch. On a successful response,
 * it posts the payload to its own LiveData for observers. No method reads another's result, so
 * they can be called in any order.
 */
package com.lannerio.disk.view.type

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.model.DiskRepository
import com.lannerio.disk.entity.FileSuffixEntity
import com.lannerio.disk.entity.TypeCategoriesStatEntity
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.ext.printJson

/**
 * <p>文件类型视图模型。
 */
class FileTypeViewModel : BaseViewModel<DiskRepository>() {
    val categoryStatLiveData = MutableLiveData<TypeCategoriesStatEntity>()

    val suffixFilesLiveData = MutableLiveData<BasePaging<FileEntity>>()

    val categorySuffixesLiveData = MutableLiveData<BasePaging<FileSuffixEntity>>()

    // 按文件类型分类统计
    fun categoryStat(params: HashMap<String, Any>) {
        params.printJson("请求参数")
        quickLaunch<TypeCategoriesStatEntity?> {
            request { repository.categoryStat(params) }
            onSuccessRsp {
                // postValue can be called from any thread; if several results arrive before the
                // main thread runs, observers see only the latest.
                categoryStatLiveData.postValue(it.data)
            }
        }
    }

    // 按后缀查询文件分页列表
    fun suffixFiles(params: HashMap<String, Any?>) {
        // Unlike the other two methods, this map may carry null values.
        params.printJson("请求参数")
        quickLaunch<BasePaging<FileEntity>?> {
            request { repository.suffixFiles(params) }
            onSuccessRsp {
                suffixFilesLiveData.postValue(it.data)
            }
        }
    }

    // 查询分类下的后缀分页列表
    fun categorySuffixes(params: HashMap<String, Any>) {
        params.printJson("请求参数")
        quickLaunch<BasePaging<FileSuffixEntity>?> {
            request { repository.categorySuffixes(params) }
            onSuccessRsp {
                categorySuffixesLiveData.postValue(it.data)
            }
        }
    }
}
