// Replacement for RxPermissions (not served), with only the members the app calls: it asks for
// runtime permissions through the platform's API from a headless fragment and hands each answer on.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class Permission(val name: String, val granted: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    /** Answers one Permission per name, once the user has answered (at once for granted ones). */
    fun requestEach(vararg permissions: String) = Answers(activity, permissions)

    class Answers(private val activity: FragmentActivity, private val permissions: Array<out String>) {

        fun subscribe(onNext: (Permission) -> Unit) {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            // Granted names are answered before any missing one, while the library keeps the order
            // asked; Permission also lacks the library's shouldShowRequestPermissionRationale
            // flag.
            permissions.filter { it !in missing }.forEach { onNext(Permission(it, true)) }
            if (missing.isEmpty()) return
            val fragment = RequestFragment()
            fragment.onAnswer = { names, results ->
                names.forEachIndexed { i, name -> onNext(Permission(name, results[i] == PackageManager.PERMISSION_GRANTED)) }
                activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
            @Suppress("DEPRECATION")
            fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        }
    }

    class RequestFragment : Fragment() {
        var onAnswer: ((Array<out String>, IntArray) -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE) onAnswer?.invoke(permissions, grantResults)
        }
    }

    companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
