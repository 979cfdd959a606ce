/*
 * Drives the file manager screen end to end under Robolectric. Each test makes a new account on a
 * StubServer shared by the whole class, signs in through the real sign-in screen, seeds files and
 * folders over the app's own REST service, and opens the storage from the drawer. It then presses
 * sheet buttons, floating buttons, dialogs and the folder picker, and waits with idleUntil until
 * the adapter's list and the server's store agree. The store keeps every test's data, so each test
 * uses its own email and reads the store filtered by that owner. The activity and its controller
 * live in fields so that screen() and a recreate can reach them.
 */
package cloud.elnovik.treasure.ui.main.files

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.browser.folder.FolderContentOptionsDialog
import app.filemanager.dialog.CreateFolderDialog
import app.filemanager.dialog.RenameFileDialog
import app.filemanager.dialog.StorageActionsDialog
import app.ui.loads.LoadsFragment
import app.ui.sort.SortDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.stub.server.PickedFiles
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.forTests
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.laidOut
import cloud.elnovik.treasure.stub.server.sheet
import cloud.elnovik.treasure.stub.server.signInOnScreen
import cloud.elnovik.treasure.stub.server.uploadPicked
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import folderpicker.FolderPickerFragment
import app.storage.menu.StorageMenuItemView
import com.google.android.material.button.MaterialButton
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ui.viewer.dialog.ViewerDialog
import java.time.Duration

/** The file manager's controls from sign-in against the stub server: sheet, new folder, picker, sort, transfers. */
@RunWith(RobolectricTestRunner::class)
class FileActionsTest {
    companion object {
        /**
         * One server for the whole class, handed to JUnit as a class rule through forTests, so it
         * outlives each test and its store holds the accounts of all of them.
         */
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Flattens a view tree depth first, the view itself before its children: a group holding A and
     * B, where A holds C, gives [group, A, C, B]. Tests use it to find views by type or text
     * without knowing their ids.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    /**
     * Set by fileManager and replaced after a recreate; screen() reads whatever activity is here,
     * so a test that turns the screen must store the new one.
     */
    private lateinit var activity: StorageActivity
    /**
     * Kept so a test can recreate the same activity later, as the rotation test does.
     */
    private lateinit var storage: ActivityController<StorageActivity>

    /**
     * Signs a new account in on the sign-in screen, seeds [files] in its root (a name ending in / is a folder) and opens its
     * storage from the drawer: the file manager once its list has settled.
     */
    private fun fileManager(email: String, vararg files: String): FileManagerFragment {
        // The account is made and activated on the stub server first, so the sign-in below has an
        // account to match.
        server.activatedAccount(email, "secret-1")
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // signInOnScreen gives back the intent the sign-in screen started, which starts the
        // storage screen below; the !! fails the test right here if sign-in started nothing.
        val started = signInOnScreen(auth, email, "secret-1")!!
        val api = App.instance.dataManager.restService
        val token = App.instance.dataManager.getTokenInfo()
        // single() fails unless a new account has exactly one storage, the one all seeded names go
        // into.
        val own = api.getStorages(token).blockingGet().storages.single()
        // Folders are made first: a trailing slash marks a folder, and dropLast(1) turns "Old/"
        // into the folder "Old" under the root.
        files.filter { it.endsWith("/") }.forEach { api.createFolder(token, own.uuid, it.dropLast(1), own.rootUuid).blockingGet() }
        // Every other name takes the two-step upload: preUploadFile returns the new node with an
        // upload URL, and updateS3Object then puts three bytes there, matching the 3 given in the
        // request.
        files.filter { !it.endsWith("/") }.forEach { name -> // as another device of the account left them
            val file = api.preUploadFile(token, own.uuid, PreUploadFileRequest(own.rootUuid, false, name, null, "text/plain", 3, false)).blockingGet().result
            api.updateS3Object(file.url, file.uuid!!, "text/plain", RequestBody.create(MediaType.get("text/plain"), byteArrayOf(1, 2, 3))).blockingGet()
        }
        // The storage screen starts from the intent the sign-in produced, as it would after a real
        // sign-in.
        storage = Robolectric.buildActivity(StorageActivity::class.java, started).setup()
        activity = storage.get()
        // The drawer's storage entries appear asynchronously, so wait for the first
        // StorageMenuItemView before clicking it; the account has only its one storage.
        idleUntil { views(activity.window.decorView).any { it is StorageMenuItemView } }
        views(activity.window.decorView).first { it is StorageMenuItemView }.performClick()
        var settled = 0 // (opening a storage navigates to it twice)
        var last: FileManagerFragment? = null
        // Settling needs the same fragment instance on 20 checks in a row with as many items as
        // seeded names; a new instance or a different count sets the counter back to 0. So the
        // fragment returned is the one from the later navigation, and with no names its list must
        // stay empty for those 20 checks.
        idleUntil { screen().let { settled = if (it === last && names(it).size == files.size) settled + 1 else 0; last = it }; settled == 20 }
        return last!!
    }

    /**
     * Waits until the nav host's primary fragment is a FileManagerFragment with a view, then
     * returns it; after a recreate this yields the new instance, so callers must not keep the old
     * one.
     */
    private fun screen(): FileManagerFragment {
        idleUntil { (activity.supportFragmentManager.findFragmentById(R.id.fStorageNavHost)!!.childFragmentManager.primaryNavigationFragment as? FileManagerFragment)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.fStorageNavHost)!!.childFragmentManager.primaryNavigationFragment as FileManagerFragment
    }

    /**
     * Reads the adapter's items, not the drawn rows, so no layout is needed; the order is the
     * list's own, which the sort test relies on.
     */
    private fun names(screen: FileManagerFragment) = screen.folderAdapter.getItems().map { it.name }

    /**
     * Names of the account's nodes not in the trash, sorted, so comparisons don't depend on the
     * order the store keeps them in.
     */
    private fun serverNames(email: String) = nodes(email).filter { it.trashUuid == null }.map { it.name }.sorted()

    /** The account's files and folders (its root left out) as the server holds them. */
    private fun nodes(email: String) = server.store.nodes.values.filter { it.owner.email == email && it.parent != null }

    /**
     * Lays the list out, then returns the first direct child row whose view tree holds a TextView
     * reading exactly name; first() throws when no laid-out row matches.
     */
    private fun row(screen: FileManagerFragment, name: String): View =
        laidOut(screen.requireView().findViewById(R.id.rvFiles)).let { list -> (0 until list.childCount).map { list.getChildAt(it) }.first { v -> views(v).any { it is TextView && it.text.toString() == name } } }

    /**
     * Waits for a fragment of type T with a view in host's child manager, then returns the last
     * such one, the newest when an older one of the same type is still attached.
     */
    private inline fun <reified T : Fragment> shown(host: Fragment): T {
        idleUntil { host.childFragmentManager.fragments.any { it is T && it.view != null } }
        return host.childFragmentManager.fragments.last { it is T } as T
    }

    /**
     * Resource entry names of the sheet's MaterialButtons that are shown, so tests compare against
     * names such as bRename; isShown is false when the button or any parent is hidden.
     */
    private fun visibleButtons(sheet: DialogFragment) = views(sheet.requireView())
        .filter { it is MaterialButton && it.isShown }.map { sheet.resources.getResourceEntryName(it.id) }.toSet()

    /**
     * Deleting moves to the trash: the nodes stay in the store with a trashUuid set, so
     * serverNames drops them while the trash filter below still finds both the file and the
     * folder.
     */
    @Test
    fun theSheetMovesAFileAndAFolderToTheTrash() {
        val screen = fileManager("trash@mail.test", "Old/", "a.txt", "b.txt")
        screen.sheet("a.txt").requireView().findViewById<View>(R.id.bDelete).performClick()
        idleUntil { !names(screen).contains("a.txt") }
        screen.sheet("Old").requireView().findViewById<View>(R.id.bDelete).performClick()
        idleUntil { !names(screen).contains("Old") }
        assertEquals(listOf("b.txt"), names(screen))
        assertEquals(listOf("b.txt"), serverNames("trash@mail.test"))
        assertEquals(listOf("Old", "a.txt"), nodes("trash@mail.test").filter { it.trashUuid != null }.map { it.name }.sorted())
    }

    @Test
    fun theSheetShowsOnlyTheButtonsThatFitTheItem() {
        val screen = fileManager("fits@mail.test", "Taxes/", "a.txt")
        // Each sheet is dismissed after its buttons are read, so the next sheet() call opens a new
        // one; a folder's sheet offers only rename and delete.
        assertEquals(setOf("bRename", "bDelete"), screen.sheet("Taxes").let { d -> visibleButtons(d).also { d.dismiss() } })
        val file = screen.sheet("a.txt").let { d -> visibleButtons(d).also { d.dismiss() } }
        assertEquals(setOf("bDetails", "bDownload", "bShare", "bPublicShare", "bCopy", "bMove", "bRename", "bAddToFavorites", "bDelete"), file)
    }

    @Test
    fun twoFoldersAreCreatedFromTheAddButtonAndAnEmptyNameIsRefused() {
        val screen = fileManager("folders@mail.test")
        // Opens the add menu from the floating button, chooses a new folder and types name into
        // the dialog that appears; the dialog is returned still open.
        fun newFolder(name: String): CreateFolderDialog {
            screen.requireView().findViewById<View>(R.id.fabAdd).performClick()
            shown<StorageActionsDialog>(screen).requireView().findViewById<View>(R.id.bCreateFolder).performClick()
            return shown<CreateFolderDialog>(screen).apply { requireView().findViewById<EditText>(R.id.etFolderName).setText(name) }
        }
        val empty = newFolder("")
        // With an empty name the create button stays disabled, and the keyboard's Next action
        // doesn't create a folder or close the dialog, which isAdded confirms after the looper has
        // run.
        assertFalse(empty.requireView().findViewById<View>(R.id.bCreateFolder).isEnabled)
        empty.requireView().findViewById<EditText>(R.id.etFolderName).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(empty.isAdded)
        empty.dismiss()
        // Each folder is waited for in the list before the next is made, so the second creation
        // starts from a list that already shows the first.
        listOf("Holidays", "Taxes").forEach { name ->
            newFolder(name).requireView().findViewById<View>(R.id.bCreateFolder).performClick()
            idleUntil { names(screen).contains(name) }
        }
        assertEquals(listOf("Holidays", "Taxes"), serverNames("folders@mail.test"))
        assertEquals(listOf("Holidays", "Taxes"), names(screen))
    }

    @Test
    fun twoFilesPickedInTheSystemPickerAreUploadedEncryptedIntoTheOpenFolder() {
        val screen = fileManager("upload@mail.test")
        // Registers the PickedFiles provider under its authority so the picked names can be read;
        // each entry pairs a MIME type with the file's bytes.
        Robolectric.setupContentProvider(PickedFiles::class.java, PickedFiles.AUTHORITY)
        listOf("one.txt", "two.txt").forEach { PickedFiles.files[it] = "text/plain" to "the text of $it".toByteArray() }
        screen.uploadPicked("one.txt", "two.txt")
        idleUntil { names(screen).size == 2 }
        assertEquals(listOf("one.txt", "two.txt"), names(screen).sorted())
        // Both uploads must have stored bytes; the floor of 20 bytes and the missing phrase
        // together fail an upload that stored nothing or the picked bytes as they were, since each
        // plain text reads "the text of" and the name.
        nodes("upload@mail.test").forEach { node -> // ciphertext, not the picked text
            assertTrue(node.bytes!!.size > 20 && !String(node.bytes!!).contains("the text of"))
        }
    }

    @Test
    fun aTapOpensTheViewerAndALongPressSelectsWithItsOptionsButton() {
        val screen = fileManager("tap@mail.test", "a.txt", "b.txt")
        // A plain tap opens the viewer for that row's file; the options button stays hidden until
        // a long press starts a selection.
        row(screen, "b.txt").findViewById<View>(R.id.clContainer).performClick()
        val viewer = shown<ViewerDialog>(screen)
        assertEquals("b.txt", viewer.requireView().findViewById<TextView>(R.id.tvContentName).text.toString())
        viewer.dismiss()
        val options = screen.requireView().findViewById<View>(R.id.fabFilesOptions)
        assertFalse(options.isShown)
        row(screen, "a.txt").findViewById<View>(R.id.clContainer).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(options.isShown)
        options.performClick()
        // The options dialog's presenter holds the selection it was given, here only the
        // long-pressed file.
        assertEquals(listOf("a.txt"), shown<FolderContentOptionsDialog>(screen).mPresenter.folderItems.map { it.name })
    }

    @Test
    fun theSortDialogOrdersTheListBySize() {
        val screen = fileManager("sort@mail.test", "a.txt", "b.txt")
        // Only b.txt's node is changed in the store, to size 100 against a.txt's 3, so the size
        // sort the test expects lists b.txt before a.txt.
        nodes("sort@mail.test").single { it.name == "b.txt" }.size = 100
        screen.requireView().findViewById<View>(R.id.tvSortCriterion).performClick()
        val sort = shown<SortDialog>(screen)
        val size = screen.getString(R.string.lbl_size)
        // The dialog's list is measured and laid out by hand so its rows exist as children; a box
        // 1080 wide and up to 1920 high fits all three.
        val list = views(sort.requireView()).filterIsInstance<RecyclerView>().single().apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, 1920)
        }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf(R.string.lbl_name, R.string.lbl_date_modified, R.string.lbl_size).map { sort.getString(it) },
            rows.map { views(it).filterIsInstance<TextView>().first().text.toString() })
        // Index 2 is the size option, per the order asserted just above.
        rows[2].performClick()
        idleUntil { names(screen) == listOf("b.txt", "a.txt") }
        assertEquals(listOf("b.txt", "a.txt"), names(screen))
        assertEquals(size, screen.requireView().findViewById<TextView>(R.id.tvSortCriterion).text.toString())
    }

    @Test
    fun theTransfersButtonOpensTheTransfersScreen() {
        val screen = fileManager("loads@mail.test")
        // The transfers screen opens inside the file manager's own child fragment manager, which
        // is where shown() looks.
        screen.requireView().findViewById<View>(R.id.fabLoad).performClick()
        assertTrue(shown<LoadsFragment>(screen).requireView().findViewById<View>(R.id.vpLoads).isShown)
    }

    /** Renames [name] to [to] from its sheet's Rename, typed in the rename dialog and confirmed with the keyboard's Done. */
    private fun rename(screen: FileManagerFragment, name: String, to: String) {
        screen.sheet(name).requireView().findViewById<View>(R.id.bRename).performClick()
        // Done on the name field submits the rename without pressing a button.
        shown<RenameFileDialog>(screen).requireView().findViewById<EditText>(R.id.etFileName).apply { setText(to) }
            .onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Waits only for the new name to show; callers check that the old one is gone.
        idleUntil { names(screen).contains(to) }
    }

    @Test
    fun theSheetRenamesAFileAndAFolder() {
        val screen = fileManager("rename@mail.test", "Taxes/", "a.txt")
        // A file and a folder rename the same way; serverNames sorts by character code, so
        // "Receipts" with R (82) comes before "b.txt" with b (98).
        rename(screen, "a.txt", "b.txt")
        rename(screen, "Taxes", "Receipts")
        assertEquals(listOf("Receipts", "b.txt"), serverNames("rename@mail.test"))
        assertEquals(listOf("Receipts", "b.txt"), names(screen))
    }

    @Test
    fun theScreenTurnsWhileTheRenameDialogIsShownAndRenamingGoesOn() {
        val screen = fileManager("turn@mail.test", "a.txt")
        screen.sheet("a.txt").requireView().findViewById<View>(R.id.bRename).performClick()
        // Only waits for the dialog; it isn't kept since recreating the activity replaces it.
        shown<RenameFileDialog>(screen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the screen turns a second later: the system makes it and its fragments again
        activity = storage.recreate().get()
        val turned = screen()
        // The rebuilt screen loads its list again, and rename needs the a.txt row to open its
        // sheet.
        idleUntil { names(turned) == listOf("a.txt") }
        rename(turned, "a.txt", "b.txt")
        assertEquals(listOf("b.txt"), serverNames("turn@mail.test"))
    }

    @Test
    fun theSheetFavouritesThenUnfavouritesAFileAndTheListShowsItsStar() {
        val screen = fileManager("fav@mail.test", "a.txt")
        // The store's node object is kept and read as the server changes it, so favorite shows the
        // server's state without looking it up again.
        val node = nodes("fav@mail.test").single()
        // Reads the row's star icon; row() lays the list out on each call, so isShown reflects the
        // current bind.
        fun starred() = row(screen, "a.txt").findViewById<View>(R.id.ivFavoriteIcon).isShown
        assertFalse(starred())
        screen.sheet("a.txt").requireView().findViewById<View>(R.id.bAddToFavorites).performClick()
        idleUntil { node.favorite && starred() }
        assertTrue(node.favorite && starred())
        val favourite = screen.sheet("a.txt")
        // Once the file is a favourite its sheet swaps the add button for the remove one.
        assertTrue(visibleButtons(favourite).let { "bRemoveFromFavorites" in it && "bAddToFavorites" !in it })
        favourite.requireView().findViewById<View>(R.id.bRemoveFromFavorites).performClick()
        idleUntil { !node.favorite && !starred() }
        assertFalse(node.favorite || starred())
    }

    /** Picks [folder] under the own storage in the folder picker [screen] shows, and confirms. */
    private fun pick(screen: FileManagerFragment, folder: String) {
        val picker = shown<FolderPickerFragment>(screen)
        fun label(text: String) = views(picker.requireView()).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        idleUntil { label(picker.getString(R.string.treasure)) != null }
        // Walks up from the storage label through its parents until one holds the expand arrow,
        // then clicks it to list the storage's folders; the arrow need not be the label's sibling.
        generateSequence(label(picker.getString(R.string.treasure))!!) { it.parent as? View }
            .firstNotNullOf { it.findViewById<View>(R.id.cbExpandArrow) }.performClick()
        idleUntil { label(folder) != null }
        label(folder)!!.performClick()
        // The selection is handled on the main looper before Complete is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        picker.requireView().findViewById<View>(R.id.bComplete).performClick()
    }

    @Test
    fun filesAreCopiedAndMovedIntoAFolderChosenInThePicker() {
        val screen = fileManager("copy@mail.test", "Box/", "a.txt", "b.txt")
        val box = nodes("copy@mail.test").single { it.name == "Box" }
        // Children of Box not in the trash, by the parent's uuid.
        fun inBox() = nodes("copy@mail.test").filter { it.parent == box.uuid && it.trashUuid == null }.map { it.name }.sorted()
        // Moving b.txt leaves Box and a.txt in the root; copying a.txt then keeps it in the root
        // too, so the root list stays the same while Box gains the copy.
        screen.sheet("b.txt").requireView().findViewById<View>(R.id.bMove).performClick()
        pick(screen, "Box")
        idleUntil { inBox() == listOf("b.txt") && names(screen) == listOf("Box", "a.txt") }
        screen.sheet("a.txt").requireView().findViewById<View>(R.id.bCopy).performClick()
        pick(screen, "Box")
        idleUntil { inBox() == listOf("a.txt", "b.txt") }
        assertEquals(listOf("a.txt", "b.txt"), inBox())
        assertEquals(listOf("Box", "a.txt"), names(screen))
    }
}
