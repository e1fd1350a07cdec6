package app.fenrolix.network

/**
 * These methods are responses of api
 */
interface ResponseListener {
    /**
     * The tag tells which request answered, so one listener can serve several calls.
     */
    fun onSuccess(tag:String,response:String)
    fun onFailure(tag:String,msg:String)
    fun onError(tag:String,msg:String)
    fun onNoConnection(tag:String,msg:String)
}
