/*
 * Feeds one fixed server listing through FolderItemMapper with different storage models and checks
 * which item class each entry becomes and which fields it gets. The listing holds a folder, a
 * secured file, a plain file without an extension and a plain archive, so each mapping branch sees
 * every kind. The storage passed in decides the outcome: the app's own provider, an external
 * provider, trash, shared-with-me and shares each select different item classes, providers, URLs
 * and flags. toFileItems is checked separately, with the provider taken from each entry instead.
 */
package app.mapping

import android.util.Base64
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.FolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFolderItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryProvider
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FolderItemMapperTest {
    /**
     * The key is Base64 of a small JSON object; NO_WRAP keeps it on one line so it can sit inside
     * the JSON string below, and the shared mapping is expected to unwrap it to its ciphertext.
     */
    private val efk = Base64.encodeToString("""{"ciphertext":"wrapped-key"}""".toByteArray(), Base64.NO_WRAP)

    // A listing as the server sends it: a folder, a secured PDF, a plain file without extension, a plain archive.
    private val listing = Gson().fromJson("""{"path":"/","offset":0,"size":4,"totalSize":4,"contents":[
        {"uuid":"d1","name":"Docs","lastModified":"2024-01-01","size":0,"fileType":"folder","storageUuid":"s1",
         "parentUuid":"root","externalFileId":"ext-d1","shared":true,"favorite":false,"trashed":false,"creationDate":"x"},
        {"uuid":"f1","name":"report.pdf","lastModified":"2024-01-02","size":1536,"fileType":"tcloud_file","storageUuid":"s1",
         "parentUuid":"d1","mimeType":"application/pdf","shareWith":["bob@mail.test"],"publicSharing":{"enabled":true},
         "providerType":"gdrive","efk":"$efk","shared":true,"favorite":true,"trashed":true,"creationDate":"x"},
        {"uuid":"f2","name":"notes","lastModified":"2024-01-03","size":0,"fileType":"file","storageUuid":"s1",
         "parentUuid":"d1","mimeType":"text/plain","efk":"$efk","shared":false,"favorite":false,"trashed":false,"creationDate":"x"},
        {"uuid":"f3","name":"photos.tar.gz","lastModified":"2024-01-04","size":5242880,"fileType":"file","storageUuid":"s1",
         "parentUuid":"d1","mimeType":"application/gzip","providerType":"box","efk":"$efk","shared":false,"favorite":false,
         "trashed":false,"creationDate":"x"}]}""", FolderResponse::class.java).contents

    @Test
    fun aListingBecomesTheItemsOfItsStorage() {
        val mapper = FolderItemMapper()

        // Own storage: folders keep provider and external id; files get sizes, extensions, icons and a media URL.
        val own = mapper.toFolderItems(listing, ProviderStorageModel("s1", Provider.TCLOUD, "ann", "root"))
        val folder = own[0] as FolderItemModel
        assertEquals("ext-d1", folder.extFolderId)
        assertEquals(Provider.TCLOUD, folder.provider)
        val pdf = own[1] as TreasureFileItemModel
        assertEquals(".pdf", pdf.ext)
        // 1536 bytes divided by 1024 gives 1.5, so the formatter uses a base of 1024.
        assertEquals("1.5 kB", pdf.sizeFormatted)
        assertEquals(1536L, pdf.size)
        assertEquals(FileType.FILE_T_CLOUD, pdf.fileTypeEnum)
        assertEquals(R.drawable.ic_pdf_secured, pdf.imageRes)
        assertEquals(R.drawable.ic_pdf_unsecured_big, pdf.bigImageRes)
        assertEquals("https://app.filestore.example/api/v1/storages/s1/files/f1/media", pdf.thumbnailUrl)
        assertEquals(listOf("bob@mail.test"), pdf.sharedWith)
        assertTrue(pdf.publicShare.enabled)
        // The source entry is marked trashed, yet an own-storage listing leaves the flag false.
        assertFalse("only share listings carry the trashed flag", pdf.trashed)
        val notes = own[2] as TreasureFileItemModel
        // A name with no dot yields the text Unknown instead of an empty extension, and a size of
        // 0 formats as a bare 0.
        assertEquals("Unknown", notes.ext)
        assertEquals("0", notes.sizeFormatted)
        assertEquals(R.drawable.ic_doc_unsecured, notes.imageRes)
        // 5242880 is 5 × 1024 × 1024, shown as a whole 5 MB; the archive keeps its two-part
        // extension whole.
        assertEquals("5 MB", (own[3] as TreasureFileItemModel).sizeFormatted)
        assertEquals(".tar.gz", (own[3] as TreasureFileItemModel).ext)

        // Another provider: only the app's own (secured) files get a media URL.
        val drive = mapper.toFolderItems(listing, ProviderStorageModel("s1", Provider.GDRIVE, "ann", "root"))
        assertEquals(Provider.GDRIVE, (drive[1] as ExtStorageSecuredFileItemModel).provider)
        assertEquals(R.drawable.ic_archive_unsecured, (drive[3] as ExtStorageUnsecuredFileItemModel).imageRes)

        // Trash: plain folders; files take their provider from the response.
        val trash = mapper.toFolderItems(listing, SecondaryStorageModel("t1", SecondaryProvider.TRASH))
        assertTrue(trash[0] is TrashFolderItemModel)
        // In trash, the provider comes from each entry's providerType, and an entry without one
        // maps to UNDEFINED.
        assertEquals(Provider.GDRIVE, (trash[1] as TrashFileItemModel).provider)
        assertEquals(Provider.UNDEFINED, (trash[2] as TrashFileItemModel).provider)

        // Shared with me: the share's storage and the file key's cipher text; media by file uuid alone.
        val shared = mapper.toFolderItems(listing, SecondaryStorageModel("sh1", SecondaryProvider.SHARED))[1] as SharedFileItemModel
        // The shared item takes the storage uuid of the listing it was fetched through, not the
        // one in the entry.
        assertEquals("sh1", shared.storageUuid)
        assertEquals("wrapped-key", shared.efk)
        assertEquals("https://app.filestore.example/api/v1/storages/files/shared/f1/media", shared.thumbnailUrl)
        // Only a shares listing carries the entry's trashed flag through.
        assertTrue((mapper.toFolderItems(listing, SecondaryStorageModel("x", SecondaryProvider.SHARES))[1] as TreasureFileItemModel).trashed)

        // A flat list: the provider comes from each item (none: external, unsecured).
        val flat = mapper.toFileItems(listing.drop(1))
        assertTrue(flat[0] is ExtStorageSecuredFileItemModel)
        assertEquals(Provider.UNDEFINED, flat[1].provider)
        assertEquals(Provider.BOX, (flat[2] as ExtStorageUnsecuredFileItemModel).provider)
    }
}
