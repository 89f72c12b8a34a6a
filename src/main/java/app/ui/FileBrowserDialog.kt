/*
 * Browses directories under external storage and hands a chosen .csv or .ov2 path to the hosting
 * activity, if that activity implements OnFileSelectedListener. onCreateDialog builds the view,
 * binds an adapter to the shared entries list and calls refreshList. Each onItemClick either moves
 * currentDirectory up or down, calling refreshList again, or accepts a file. refreshList rebuilds
 * entries in place, writes the current path into folderText and notifies the adapter. Instance
 * retention keeps currentDirectory across dialog recreation.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ui.BaseRecyclerAdapter
import app.navigation.ui.ItemViewHolder
import app.navigation.ui.ListBaseFragment
import com.evritro.common.model.ListItem
import com.evritro.navigation.huawei.R
import androidx.appcompat.app.AlertDialog
import java.io.File

class FileBrowserDialog: ListBaseFragment(),
    BaseRecyclerAdapter.ItemActionListener{

    private var rootDirectory: File? = null
    /**
     * Only reset to the root when null, so the browsed folder survives a rebuilt dialog.
     */
    private var currentDirectory: File? = null

    /**
     * The adapter holds this same list, so it is cleared and refilled rather than replaced.
     */
    private val entries: MutableList<ListItem> = ArrayList()

    private var folderText: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Only taken from the activity in onAttach, and cleared on detach.
     */
    private var listener: OnFileSelectedListener? = null

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null && activity is OnFileSelectedListener) {
            listener = activity as OnFileSelectedListener?
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRetainInstance(true)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val anActivity = activity
        val themeWrapper: Context =
            ContextThemeWrapper(anActivity, R.style.Theme_Evritro_AlertDialog)
        val inflater = LayoutInflater.from(themeWrapper)
        val view = inflater.inflate(R.layout.fragment_file_browser, null)
        folderText = view!!.findViewById(R.id.folder)
        recyclerView = view.findViewById(R.id.recyclerView)
        if (recyclerView != null) {
            // Registers this fragment so that row clicks arrive in onItemClick.
            val adapter = BaseRecyclerAdapter<ListItem, ItemViewHolder<ListItem>>(entries, R.layout.target_list_item_white_theme)
            adapter.listener = this
            recyclerView!!.adapter = adapter
        }
        rootDirectory = File(Environment.getExternalStorageDirectory().absolutePath)
        if (currentDirectory == null) {
            currentDirectory = rootDirectory
        }
        refreshList()
        val negativeButton =
            getString(R.string.Cancel)
        val builder =
            AlertDialog.Builder(themeWrapper, R.style.Theme_Evritro_AlertDialog)
        builder.setTitle(getString(R.string.Browse_file))
        builder.setView(view)
        builder.setNegativeButton(
            negativeButton
        ) { _: DialogInterface?, _: Int -> dismiss() }
        return builder.create()
    }

    override fun onItemClick(position: Int) {
        // Positions outside the list are ignored.
        val item = entries.getOrNull(position) ?: return
        // 999 marks the ".." entry
        if (item.id == 999) {
            currentDirectory = currentDirectory?.parentFile
            refreshList()
            return
        }
        // The path is rebuilt from the folder text that refreshList wrote, e.g. "/sdcard/Download"
        // plus "a.csv" gives "/sdcard/Download/a.csv".
        val selectedFile = File(
            folderText?.text.toString() + File.separator + item.description.name
        )
        if (selectedFile.isDirectory) {
            currentDirectory = selectedFile
            refreshList()
        } else {
            val name = selectedFile.name
            val pos = name.lastIndexOf(".")
            // The extension includes the dot and is taken after the last dot: "route.v1.ov2" gives
            // ".ov2", and "README" gives "". The match is case-sensitive, so ".CSV" is rejected.
            val ext = if (pos < 0) "" else name.substring(pos)
            if (ext == ".csv" || ext == ".ov2") {
                listener?.onFileSelected(selectedFile.path)
                dialog?.dismiss()
            } else {
                Toast.makeText(
                    activity,
                    "You have to select .csv or .ov2 file",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onItemLongClick(position: Int) {
    }

    interface OnFileSelectedListener {
        /**
         * Called when a file was selected in the file browser
         *
         * @param absolutePath absolut path to the selected file
         */
        fun onFileSelected(absolutePath: String)
    }

    /**
     * Orders files by String.compareTo on names, which is case-sensitive, so "Zeta" sorts before
     * "alpha"; folders and files are interleaved.
     */
    private class FileNameComparator: Comparator<File> {

        override fun compare(f1: File, f2: File): Int {
            return f1.name.compareTo(f2.name)
        }
    }

    private fun refreshList() {
        if (folderText != null) {
            folderText!!.text = currentDirectory?.path
        }
        entries.clear()
        // The ".." row is left out at the root, so navigation cannot climb above it.
        if (currentDirectory != rootDirectory) {
            val item = ListItem(999, ListItem.Description(".."))
            item.setIconResourceId(R.drawable.ic_folder_black)
            entries.add(item)
        }
        // listFiles returns null for a non-directory or an I/O error, which leaves at most the
        // ".." row.
        val files = currentDirectory?.listFiles()
        if (files != null) {
            if (files.size > 1) {
                files.sortWith(FileNameComparator())
            }
            for (file: File in files) {
                // Real entries all use id 0, so they never collide with the 999 parent marker.
                val item = ListItem(0, ListItem.Description(file.name)).apply {
                    setIconResourceId(if (file.isDirectory) R.drawable.ic_folder_black else R.drawable.ic_file_black)
                }

                entries.add(item)
            }
        }
        recyclerView?.adapter?.notifyDataSetChanged()
    }
}
