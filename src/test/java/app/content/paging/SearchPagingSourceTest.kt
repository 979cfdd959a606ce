/*
 * Drives the search paging source against a MockWebServer whose URL is set as the API host before
 * the tests. page() builds each reply, and the test then reads back the request the source sent.
 * It checks the path, the storage, provider and name parameters, the offset and the nextPageToken
 * cursor. A refresh gives next key 12, and an append at 12 sends the earlier cursor and ends on a
 * short page. The listener hears 0 and then 12, and an HTTP 500 reply becomes an error page.
 */
package app.content.paging

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SearchFolderItemModel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SearchPagingSourceTest {
    companion object {
        private val server = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun pointHostsAtServer() {
            server.start()
            // The app's client takes its API host from this property.
            System.setProperty("treasure.api.url", server.url("/").toString())
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    private fun page(count: Int, next: String?): MockResponse {
        // Items are folders f1 to fN. totalSize stays 15, so a page of 12 and a page of 3 cover
        // it.
        val items = (1..count).joinToString(",") {
            """{"uuid":"f$it","name":"report $it","lastModified":"2024-01-01","size":0,"shared":false,"favorite":false,
               "trashed":false,"fileType":"folder","storageUuid":"s1","parentUuid":"root","creationDate":"2024-01-01"}"""
        }
        // With no cursor the field is written as JSON null rather than a quoted string.
        val token = next?.let { "\"$it\"" } ?: "null"
        return MockResponse().setBody("""{"path":"","contents":[$items],"offset":0,"size":$count,"totalSize":15,"nextPageToken":$token}""")
    }

    @Test
    fun pagesByOffsetCarryingTheServerCursorAndTheStorageAsItsOwnParameters() {
        App.instance.dataManager.setTokenInfo("t1")
        val offsets = mutableListOf<Int>()
        val source = SearchPagingSource(App.instance.dataManager,
            mapOf("name" to "report", "storageUuid" to "s1", "providerType" to "tcloud"),
            object : PageListener { override fun onPageChanged(listItemCount: Int) { offsets.add(listItemCount) } })

        server.enqueue(page(12, "p2"))
        // A refresh with no key and a load size of 12.
        val first = source.loadSingle(LoadParams.Refresh(null, 12, false)).blockingGet()
            as LoadResult.Page<Int, BaseFolderContentItemModel>
        val firstUrl = server.takeRequest().requestUrl
        assertEquals("/api/v1/storages/files/search", firstUrl.encodedPath())
        assertEquals(listOf("s1"), firstUrl.queryParameterValues("storageUuid"))
        assertEquals("tcloud", firstUrl.queryParameter("providerType"))
        assertEquals("report", firstUrl.queryParameter("name"))
        // The first request has no cursor yet and sends the parameter empty.
        assertEquals("", firstUrl.queryParameter("nextPageToken"))
        assertNull(first.prevKey)
        // The next key is the item count so far: 0 + 12 = 12.
        assertEquals(12, first.nextKey)
        assertTrue(first.data.all { it is SearchFolderItemModel })

        // A short page is the last one; the cursor of the page before goes with it.
        server.enqueue(page(3, null))
        // An append at key 12: the reply holds 3 items, fewer than the load size of 12, and no
        // cursor.
        val last = source.loadSingle(LoadParams.Append(12, 12, false)).blockingGet()
            as LoadResult.Page<Int, BaseFolderContentItemModel>
        val lastUrl = server.takeRequest().requestUrl
        assertEquals("12", lastUrl.queryParameter("offset"))
        assertEquals("p2", lastUrl.queryParameter("nextPageToken"))
        assertNull(last.nextKey)
        // The listener was told 0 for the refresh and 12 for the append.
        assertEquals(listOf(0, 12), offsets)

        // A failing server becomes an error page, not a failed stream.
        server.enqueue(MockResponse().setResponseCode(500))
        // The same source still answers after earlier pages, now with an error result.
        assertTrue(source.loadSingle(LoadParams.Refresh(null, 12, false)).blockingGet() is LoadResult.Error)
    }
}
