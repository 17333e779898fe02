/*
 * Lists the device's images from MediaStore, lets the user pick up to a capped number in a grid,
 * then passes the chosen paths back to the caller or on to another screen. initView reads the
 * launch extras that set the cap, asks for storage permission through PermissionUtils and wires
 * the grid clicks. loadPhotos fills the shared images list, which both the adapter and the click
 * handler index by position. selectedCount follows each toggle and gates the next-step button,
 * which runs collectSelected and then returnResult.
 */
package com.solvivel.ui.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.yl.account.nnjz.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

import com.obmetia.arewrw.vxareere.mxheheses.terejsj.PictureEditActivity
import com.obmetia.arewrw.vxareere.mxheheses.terejsj.PicturePreviewActivity
import commonlib.tools.util.app.ClickHelper
import common.ui.core.core.StatusBarHelper
import common.permission.core.util.PermissionUtils

class PhotoSelectActivity:BaseActivity() {

    /**
     * Only ever holds ArrayList instances, which is what makes the ArrayList cast in returnResult
     * hold.
     */
    private var selectedPaths: MutableList<String> = ArrayList()
    /**
     * Running number of selected items, changed only by the grid click handler and checked against
     * the cap there.
     */
    private var selectedCount = 0
    /**
     * Subtracted from 6 to give the selection cap, so 0 allows six photos.
     */
    private var selectorNumber = 0
    /**
     * Declared nullable, but it is only assigned from getIntExtra, which falls back to 0 instead
     * of null.
     */
    private var contentType : Int? = 0
    override fun initData() {
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // On returning from the permission flow, storage permission is checked again and the
            // album is loaded only through that callback.
            PermissionUtils.requestCode() -> {
                //最后有一个回调，下面用来处理业务
                PermissionUtils.withStoragePermission {
                    loadPhotos(this)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestPhotos() {
       // loadPhotos is passed as the callback, so the grid stays empty until this permission check
       // calls it.
       PermissionUtils.checkPermission(this, true, PermissionUtils.storagePermissions(), 2) {
           loadPhotos(this)
       }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun collectSelected() {
        // A fresh list on each call keeps repeated presses from adding the same paths twice.
        selectedPaths = ArrayList()
        (0 until images.size)
            .filter { images[it].isSelected }
            .filterNot { images[it].path.isNullOrEmpty() }
            .forEach { selectedPaths.add(images[it].path!!) }

        returnResult()
    }

    fun returnResult() {
        val resultIntent = Intent()
        // Content type 4 returns one PhotoTranslationRequest with a timestamped caption under result
        // code 701. Every other type returns a plain path list under 101.
        if (intent.hasExtra("type")) {
            // Started from a feature intro: the picked picture opens that feature's screen (a video
            // for types 5, 9 and 25, a picture for the others).
            val type = intent.getIntExtra("type", 1)
            val screen = if (type == 5 || type == 9 || type == 25) PicturePreviewActivity::class.java else PictureEditActivity::class.java
            // Only the first path is sent on, which matches the cap of one in this mode; this
            // branch sets no result and just finishes after starting the next screen.
            startActivity(Intent(this, screen).putExtra("type", type).putExtra("imageUri", selectedPaths[0]))
        } else if (contentType != null && contentType == 4) {
            val timestamp = System.currentTimeMillis()
            val request = PhotoTranslationRequest(
                photoPaths = selectedPaths,
                publishTitle = "拍照翻译${formatTime(timestamp)}"
            )
            // putExtra needs PhotoTranslationRequest to be Parcelable or Serializable for this
            // overload to compile.
            resultIntent.putExtra("photos",request)
            setResult(701,resultIntent)
        } else {
            resultIntent.putStringArrayListExtra("photos", selectedPaths as ArrayList<String>?)
            setResult(101, resultIntent)
        }
        finish()
    }

    fun loadPhotos(context: Context) {
        images.clear()
        val imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cr = context.contentResolver
        val cursor = cr.query(imgUri, null, null, null, null)
        // A null or empty cursor returns early only below ICE_CREAM_SANDWICH; otherwise a null
        // cursor stops at the check below and an empty one gives the adapter an empty list.
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor?.close()
                    return
                }
            } catch (localException: Exception) {
            }
        }
        if (cursor == null) return
        while (cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            // Extension after the last dot of the file path
            val suffix = path.substring(path.lastIndexOf(".") + 1, path.length)
            val lowerSuffix = suffix.lowercase()
            if (!lowerSuffix.equals("jpg") &&
                !lowerSuffix.equals("png") &&
                !lowerSuffix.equals("jpeg") &&
                !lowerSuffix.equals("bmp")) {
                continue
            }
            val file = File(path)
            // Rows whose file is no longer on disk are dropped, so every listed path existed at
            // load time.
            if (!file.exists()) {
                continue
            }
            val image = PhotoItem()
            image.path = path
            images.add(image)
        }
        try {
            cursor.close()
        } catch (localException: Exception) {
        }
        // The adapter is attached after the list is built, and again on every reload.
        findViewById<RecyclerView>(R.id.rv_photo_album).apply {
            adapter = this@PhotoSelectActivity.adapter
        }
        // The adapter gets the same images instance that the click handler indexes, so positions
        // in both match.
        adapter.setList(images)

    }
    //格式化时间戳
    fun formatTime(time: Long?): String {
        // The !! throws on null; the only call here passes the current time.
        val date = Date(time!!)
        val calendar = GregorianCalendar()
        calendar.time = date
        // Formats with a 24-hour clock in the default time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return dateFormat.format(calendar.time)
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        intent?.let {
            selectorNumber = it.getIntExtra("isSelectorqNumber",0)
            contentType = it.getIntExtra("contentType",0)
            if (contentType == 4 || it.hasExtra("type")){
                // Content type 4 and a feature's picker force the cap in the click handler down to a
                // single photo.
                selectorNumber = 5
            }
        }
        StatusBarHelper.setupTitleBar(this@PhotoSelectActivity,findViewById(R.id.ly_top_title))
        requestPhotos()
        adapter.setOnItemClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ry_photo -> {
                    // The cap is 6 minus selectorNumber, so an extra of 2 allows 4 picks and
                    // contentType 4 allows 1. Only a new selection is refused at the cap, so
                    // deselecting still works.
                    if (selectedCount == 6 - selectorNumber && !images[position].isSelected) {
                        Toast.makeText(this@PhotoSelectActivity,"最多支持选择${6 - selectorNumber}张",Toast.LENGTH_SHORT).show()
                    } else {
                        this@PhotoSelectActivity.adapter.toggleSelection(position)
                        // The count follows the item's state after the toggle, so a click selects
                        // or deselects and moves the count by exactly one.
                        if (images[position].isSelected) selectedCount++ else selectedCount--
                    }
                    findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${selectedCount}张"
                }
            }
        }
        ClickHelper.bindClick(
            findViewById(R.id.tv_next_step)
        ) {
            // The button does nothing but show a toast until at least one photo is selected.
            if (selectedCount > 0) {
                collectSelected()
            } else {
                Toast.makeText(this,"请选择图片",Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Lazy, so the adapter is built on first use in initView, before loadPhotos attaches it to the
     * RecyclerView.
     */
    private val adapter by lazy { PhotoAdapter(this@PhotoSelectActivity) }
    /**
     * Initialised at construction, so it exists before initView and loadPhotos touch it, even
     * though it is declared below them.
     */
    private val images = mutableListOf<PhotoItem>()
    override fun getLayoutId(): Int {
        return R.layout.activity_photo_select
    }

}
