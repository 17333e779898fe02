package app.api.config

// Unknown types leave the host unset, so reading it throws.
// The app server's host can be set with the system property app.server.url (runs and tests
// point it at the stand-in in stubs/server).
fun getServerUrl(type: Int): String {
    // Reading the host before it is assigned throws UninitializedPropertyAccessException.
    lateinit var host: String
    when(type){
        1 -> host = System.getProperty("app.server.url") ?: "https://app-api.example/"
        3 -> host = "https://api.jisuapi.com/"
    }
    return host
}
