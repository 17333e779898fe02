/*
 * Gives dialog fragments a shared lifecycle, with subclasses supplying the layout, width ratio,
 * enter animation, window mode and a view-setup hook. onCreateView strips the title and captures
 * display metrics for non-custom windows. onViewCreated runs the hook and then the animation, and
 * onStart sizes the window width from those metrics. When state is saved, a reflective walk looks
 * for an mFragments field and calls noteStateNotSaved on it, caching the field value and method.
 * Errors from dismissal and from the reflection are swallowed.
 */
package com.welrenor.iwuws.label

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.HashMap

abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutRes(): Int

    abstract fun isCustomWindow(): Boolean

    abstract fun getWidthRatio(): Float

    abstract fun getEnterAnimRes(): Int

    abstract fun onViewReady(view: View, savedInstanceState: Bundle?)


    lateinit var mRootView: View
    /**
     * Makes concurrent dismiss calls run one at a time.
     */
    @JvmField
    val lock = Any()
    /**
     * Set only in onCreateView for non-custom windows, and read by onStart to turn the width ratio
     * into pixels.
     */
    @JvmField
    var displayMetrics: DisplayMetrics? = null
    /**
     * The cached method and target from the first successful lookup let later saves skip the
     * reflection.
     */
    @JvmField
    var noteStateNotSavedMethod: Method? = null
    @JvmField
    var fragments: Any? = null
    /**
     * Simple class names that end the superclass walk in noteChildStateNotSaved.
     */
    @JvmField
    val activityClassNames = arrayOf("Activity", "FragmentActivity")
    /**
     * Emptied by clearCache when the view is destroyed. Nothing in this class adds entries.
     */
    @JvmField
    var cache: HashMap<Any?, Any?>? = null
    @JvmField
    var dialogWidth: Int = 0
    @JvmField
    var widthRatio: Float = 1f

    open fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun dismiss() {
        synchronized(lock) {
            try {
                super.dismissAllowingStateLoss()
            } catch (ex: Exception) {
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only non-custom windows lose their title and record display metrics.
        if (!isCustomWindow() && dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val resources: Resources = activity!!.getResources()
            displayMetrics = resources.getDisplayMetrics()
        }
        // A layout id of 0 means none was given, so creation fails at once instead of inflating
        // nothing.
        if (getLayoutRes() == 0) throw RuntimeException("需要设置布局文件")
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has written its state.
        noteChildStateNotSaved()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window: Window? = dialog!!.getWindow()
            if (window != null) {
                // The transparent background means only the inflated layout's own drawing is
                // visible.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                widthRatio = getWidthRatio()
                // A ratio of 0 means wrap content; otherwise, for example, 1080 pixels × 0.8 gives
                // 864.
                dialogWidth =
                    if (widthRatio == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (displayMetrics!!.widthPixels * widthRatio).toInt()
                val layoutParams: WindowManager.LayoutParams = window.getAttributes()
                layoutParams.width = dialogWidth
                window.setAttributes(layoutParams)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hook runs before mRootView is assigned, so onViewReady must use its view argument
        // rather than mRootView.
        onViewReady(view, savedInstanceState)
        mRootView = view
        // An animation id of 0 means no enter animation.
        if (getEnterAnimRes() != 0) mRootView.startAnimation(
            AnimationUtils.loadAnimation(
                getActivity(),
                getEnterAnimRes()
            )
        )
    }

    // Searches the class hierarchy of the given object for a declared method, stopping at Object.
    open fun findMethod(`object`: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var cls: Class<*> = `object`.javaClass
        // The loop returns null once Object is reached, so methods declared only on Object are
        // never found.
        while (cls != Any::class.java) {
            try {
                return cls.getDeclaredMethod(
                    methodName,
                    *parameterTypes
                )
            } catch (e: Exception) {
                cls = cls.getSuperclass()!!
            }
        }
        return null
    }

    // Returns the declared field of the given class, made accessible.
    @Throws(NoSuchFieldException::class)
    open fun findField(c: Class<*>, fieldName: String): Field {
        try {
            val field: Field = c.getDeclaredField(fieldName)
            field.setAccessible(true)
            return field
        } finally {
            c.getSuperclass()
        }
    }

    // Reflectively invokes noteStateNotSaved() on the mFragments object, caching the lookup.
    open fun noteChildStateNotSaved() {
        // Below HONEYCOMB nothing is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return
        try {
            // Fast path that reuses the cached method and target.
            if (noteStateNotSavedMethod != null && fragments != null) {
                noteStateNotSavedMethod!!.invoke(fragments)
                return
            }
            // Climbs this object's superclasses until one has the simple name Activity or
            // FragmentActivity, then reads its mFragments field from this.
            var cls: Class<*> = javaClass
            do {
                cls = cls.getSuperclass()!!
            } while ((activityClassNames[0] != cls.simpleName) && (activityClassNames[1] != cls.simpleName))
            val fragmentsField: Field = findField(cls, "mFragments")
            fragments = fragmentsField.get(this)
            // Stays null when the field holds null or no method of that name is found, so the next
            // save repeats the lookup.
            noteStateNotSavedMethod =
                if (fragments != null) findMethod(fragments!!, "noteStateNotSaved") else null
            if (noteStateNotSavedMethod != null) noteStateNotSavedMethod!!.invoke(fragments)
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache each time the view is torn down, even though the fragment may live on.
        clearCache()
    }
}
