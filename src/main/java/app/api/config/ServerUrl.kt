package app.api.config

// Unknown types leave the host unset, so reading it throws.
fun getServerUrl(type: Int): String {
    // Reading the host before it is assigned throws UninitializedPropertyAccessException.
    lateinit var host: String
    when(type){
        1 -> host = "https://app-api.example/"
        3 -> host = "https://api.jisuapi.com/"
    }
    return host
}
