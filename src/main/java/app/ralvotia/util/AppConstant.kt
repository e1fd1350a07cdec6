/*
 * Gathers shared preference keys, endpoint names, status strings, toast colours and base URLs in
 * one object. The base URLs derive from the URL saved in preferences under "url", the same key
 * that SaveURL holds.
 */
package app.ralvotia.util

import android.graphics.Color

object AppConstant {
    const val GETAPPCONTENT: String = "get_app_content"
    const val ACCESSTOKEN = "access_token"
    const val GENERATE_KEY = "genrate_key"

    const val IMAGE_BASE_URL: String = "https://cdn.example/uploads/"
    val ISLOGGEDIN: String = "islogged_in"

    val successColor: Int = Color.parseColor("#41B400")
    val errorColor: Int = Color.parseColor("#e81224")
    val USER_INFO: String = "user_info"


    val SUCCESS: String = "200"
    var LoginCheck: String = "loginStatus"
    val FAILURE: String = "500"
    val IMAGEBASEURL: String = "https://cdn.example/images/"
    /**
     * Read once, when the object is first accessed, so a URL saved later does not reach these
     * values until the process restarts.
     */
    val BASE_URL: String = PrefManager.getString("url")

    val BASE_URL_PARENT: String = BASE_URL + "api/"
    val fullUrl: List<String> = BASE_URL.split("Parent_v1/")
    /**
     * Keeps the text before the first "Parent_v1/". A saved URL of the form X/Parent_v1/ gives
     * X/token/, and a URL without that marker gives the saved URL plus "token/".
     */
    val BASEURLTOKEN: String = fullUrl[0] + "token/"
    val TEESASBASEURL: String = BASE_URL+"api/"
    val LOGIN: String = "login"
    val GETUSERALLCLASS: String = "get_user_all_class"
    val UPDATECLASS: String = "update_user_class"
    val GETUSERPROGRESS: String = "get_user_progress"
    val GETUSERLEARNING: String = "get_user_learning"
    val SENDFEEDBACK: String = "save_parent_feedback"
    val RECENTLEARNTOPIC: String = "recent_learn_topic"
    val GETSUBJECTDATA: String = "get_subject_data"
    val GETALLSUBJECT: String = "get_all_subject"
    val GETUSERDATA: String = "get_user_data"
    val ADDSUGGESTION: String = "add_suggestion"
    val GETREPORTTYPE: String = "get_report"
    val ADDREPORT: String = "add_report"
    val CHECKVERSION: String = "check_app_version"
    val SaveURL = "url"
}
