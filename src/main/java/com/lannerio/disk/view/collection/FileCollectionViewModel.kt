/*
 * Serves four collection queries. Each method passes its params map to the matching DiskRepository
 * call inside quickLaunch, and only on a successful response posts the response's data to its own
 * LiveData field. The fields share no state, so callers observe the field that matches the method
 * they call.
 */
package com.lannerio.disk.view.collection

import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.model.DiskRepository
import com.lannerio.disk.entity.CollectionCategoriesStatEntity
import com.lannerio.disk.entity.FileSuffixEntity
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.ext.printJson

/**
 * The type argument makes repository a DiskRepository, so each request block can call its methods
 * directly.
 */
class FileCollectionViewModel : BaseViewModel<DiskRepository>() {

    /**
     * Keeps its previous value when a request fails, because only the success handler posts to it.
     */
    val collectionCategoryStatLiveData = MutableLiveData<CollectionCategoriesStatEntity>()
    val collectionFolderListLiveData = MutableLiveData<BasePaging<FileEntity>>()
    val collectionSunffixFilesLiveData = MutableLiveData<BasePaging<FileEntity>>()
    val collectionSunffixStatLiveData = MutableLiveData<BasePaging<FileSuffixEntity>>()

    //获取用户的Collection分类统计
    fun collectionCategoryStat(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch {
            request {
                repository.collectionCategoryStat(params)
            }
            onSuccessRsp {
                // postValue can be called from any thread. If two results are posted before the
                // main thread runs, observers receive only the later one.
                collectionCategoryStatLiveData.postValue(it.data)
            }
        }
    }

    //获取用户收藏文件夹列表
    fun collectionFolderList(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch {
            request {
                repository.collectionFolderList(params)
            }
            onSuccessRsp {
                collectionFolderListLiveData.postValue(it.data)
            }
        }
    }

    //获取用户指定文件后缀的收藏
    fun collectionSunffixFiles(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch {
            request {
                repository.collectionSunffixFiles(params)
            }
            onSuccessRsp {
                collectionSunffixFilesLiveData.postValue(it.data)
            }
        }
    }

    //获取用户指定文件后缀的统计
    fun collectionSunffixStat(params: HashMap<String, Any?>) {
        printJson(params, "请求参数")
        quickLaunch {
            request {
                repository.collectionSunffixStat(params)
            }
            onSuccessRsp {
                collectionSunffixStatLiveData.postValue(it.data)
            }
        }
    }

}
