// Stand-in for lifecycle-livedata-ktx's LiveData.distinctUntilChanged extension (the ktx artifact is
// not served): hands on to lifecycle-livedata's Transformations.distinctUntilChanged.
package androidx.lifecycle

fun <X> LiveData<X>.distinctUntilChanged(): LiveData<X> = Transformations.distinctUntilChanged(this)
