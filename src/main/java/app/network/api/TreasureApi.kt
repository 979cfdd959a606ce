/*
 * Declares the Retrofit contract for the app's own backend under /api/v1 and for direct calls to
 * Dropbox, Box, Google Drive and upload addresses given at call time. Retrofit generates the
 * implementation: each method turns its annotations and arguments into one HTTP request and
 * returns an RxJava 2 type that sends the request when subscribed. Most backend methods take the
 * Authorization header value as their first argument and send it exactly as passed. Completable
 * and Single<T> end in error on a non-2xx status, while Single<Response<Unit>> emits for any
 * status and leaves the check to the caller. Methods with @Url or an absolute URL in the
 * annotation do not use the base URL's host.
 */
package app.network.api

import cloud.elnovik.treasure.data.models.DeleteResponse
import cloud.elnovik.treasure.data.models.auth.MkRequest
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsResponse
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenRequest
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenResponse
import cloud.elnovik.treasure.data.models.auth.mfa.MfaAuthorizeRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSignInRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import cloud.elnovik.treasure.data.models.auth.mfa.MfaTotpResponse
import cloud.elnovik.treasure.data.models.auth.register.RegisterResponse
import cloud.elnovik.treasure.data.models.auth.security.SecurityUserRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpResponse
import cloud.elnovik.treasure.data.models.auth.user.UpdateUserRequest
import cloud.elnovik.treasure.data.models.auth.user.UserResponse
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyResponse
import cloud.elnovik.treasure.data.models.auth.welcome.WelcomeRequest
import cloud.elnovik.treasure.data.models.file.BoxUploadSessionResponse
import cloud.elnovik.treasure.data.models.file.CapacityCheckRequest
import cloud.elnovik.treasure.data.models.file.CapacityCheckResponse
import cloud.elnovik.treasure.data.models.file.CopyFileRequest
import cloud.elnovik.treasure.data.models.file.FileActivityResponse
import cloud.elnovik.treasure.data.models.file.FileInfoResponse
import cloud.elnovik.treasure.data.models.file.FilePartsRequest
import cloud.elnovik.treasure.data.models.file.FilePublicShareInfoResponse
import cloud.elnovik.treasure.data.models.file.MoveFileRequest
import cloud.elnovik.treasure.data.models.file.MultiRestoreRequest
import cloud.elnovik.treasure.data.models.file.MultipleCopyRequest
import cloud.elnovik.treasure.data.models.file.MultipleMoveRequest
import cloud.elnovik.treasure.data.models.file.PreDownloadFileResponse
import cloud.elnovik.treasure.data.models.file.PreDownloadSharedFileResponse
import cloud.elnovik.treasure.data.models.file.PreUploadBulkFilesRequest
import cloud.elnovik.treasure.data.models.file.PreUploadBulkFilesResponse
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.file.S3CompleteRequest
import cloud.elnovik.treasure.data.models.file.StorageTokenResultResponse
import cloud.elnovik.treasure.data.models.file.UpdateFileHashBulkRequest
import cloud.elnovik.treasure.data.models.file.UploadBoxFileInfoOptionsRequest
import cloud.elnovik.treasure.data.models.file.UploadBoxFileSessionRequest
import cloud.elnovik.treasure.data.models.media.MediaPreviewResponse
import cloud.elnovik.treasure.data.models.media.MetadataEncodedRequest
import cloud.elnovik.treasure.data.models.search.FolderPathResponse
import cloud.elnovik.treasure.data.models.settings.MarketingPromotionsResponse
import cloud.elnovik.treasure.data.models.settings.PromotionsResponse
import cloud.elnovik.treasure.data.models.settings.RefereesRequest
import cloud.elnovik.treasure.data.models.settings.ReferralLinkResponse
import cloud.elnovik.treasure.data.models.settings.ReferralsAppliedResponse
import cloud.elnovik.treasure.data.models.settings.TreasurePlanResponse
import cloud.elnovik.treasure.data.models.settings.VerifiedResponse
import cloud.elnovik.treasure.data.models.storage.DeleteFilesResponse
import cloud.elnovik.treasure.data.models.storage.DeletePermanentlyRequest
import cloud.elnovik.treasure.data.models.storage.EfkRequest
import cloud.elnovik.treasure.data.models.storage.EfkResponse
import cloud.elnovik.treasure.data.models.storage.MultiFileDeleteRequest
import cloud.elnovik.treasure.data.models.storage.MultiFileShareRequest
import cloud.elnovik.treasure.data.models.storage.PubKeysRequest
import cloud.elnovik.treasure.data.models.storage.RsaTempResponse
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.data.models.storage.ShareWithRequest
import cloud.elnovik.treasure.data.models.storage.ShareableLinkRequest
import cloud.elnovik.treasure.data.models.storage.UnshareWithRequest
import cloud.elnovik.treasure.data.models.storage.UserPubKeyResponse
import cloud.elnovik.treasure.data.models.storage.box.BoxCommitRequest
import cloud.elnovik.treasure.data.models.storage.box.BoxPartUploadResponse
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxStartResponse
import cloud.elnovik.treasure.data.models.storage.folder.CreateFolderResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import cloud.elnovik.treasure.data.models.storage.provider.ProviderAccessRequest
import cloud.elnovik.treasure.data.models.storage.storage.StorageResponse
import cloud.elnovik.treasure.data.models.storage.storage.StoragesResponse
import cloud.elnovik.treasure.data.models.subscription.SubscriptionRequest
import cloud.elnovik.treasure.data.models.subscription.SubscriptionResponse
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Each subscription to a returned Single or Completable sends a new request, so resubscribing, for
 * example through a retry operator, repeats the call and a POST reaches the server again.
 */
interface TreasureApi {
    /**
     * Among the backend paths, only signUp, signIn, refreshToken and requestRecoveryId send no
     * Authorization header.
     */
    @POST("/api/v1/signup")
    fun signUp(@Body request: SignUpRequest): Single<SignUpResponse>

    @POST("/api/v1/verify/resend")
    fun resendVerification(
        @Header("Authorization") token: String,
        @Query("email") email: String
    ): Single<SignUpResponse>

    @POST("/api/v1/login")
    fun signIn(@Body request: SignInRequest): Single<AccountDetailsResponse>

    /**
     * Returns AccountDetailsResponse like signIn, but needs a token already in hand and an
     * MfaSignInRequest body.
     */
    @POST("/api/v1/login/authenticate")
    fun authenticateMfa(
        @Header("Authorization") token: String,
        @Body request: MfaSignInRequest
    ): Single<AccountDetailsResponse>

    @POST("/api/v1/verify")
    fun verifyAccount(
        @Header("Authorization") token: String,
        @Body request: AccountVerifyRequest
    ): Single<AccountVerifyResponse>

    @POST("/api/v1/register")
    fun registerAccount(
        @Header("Authorization") token: String,
        @Body request: AccountDetailsRequest
    ): Single<AccountDetailsResponse>

    /**
     * Takes no Authorization header, so the RefreshTokenRequest body is the only input the server
     * receives.
     */
    @POST("/api/v1/refreshToken")
    fun refreshToken(@Body request: RefreshTokenRequest): Single<RefreshTokenResponse>

    @POST("/api/v1/users/preference")
    fun updatePreferences(
        @Header("Authorization") token: String,
        @Body request: WelcomeRequest
    ): Completable

    /**
     * The Completable completes on any 2xx status and fails with an HttpException otherwise; no
     * response body is read.
     */
    @POST("/api/v1/logout")
    fun logout(@Header("Authorization") token: String): Completable

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's own path instead
     * of its host root; the two give the same address only when the base URL ends at the host or
     * at a path that makes them coincide.
     */
    @POST("api/v1/recovery/id")
    fun requestRecoveryId(@Query("email") email: String): Completable

    @POST("/api/v1/subscription")
    fun createSubscription(
        @Header("Authorization") token: String,
        @Body request: SubscriptionRequest
    ): Single<SubscriptionResponse>

    @POST("/api/v1/users/vault/register")
    fun registerVault(@Header("Authorization") token: String): Single<RegisterResponse>

    /**
     * Uses the same PATCH on /api/v1/users as updateUser; the two differ only in which body type
     * is serialized.
     */
    @PATCH("/api/v1/users")
    fun updateSecurityUser(
        @Header("Authorization") token: String,
        @Body request: SecurityUserRequest
    ): Single<UserResponse>

    /**
     * Sends the same SecurityUserRequest type as updateSecurityUser, but as a POST to the activate
     * sub-path.
     */
    @POST("/api/v1/users/activate")
    fun activateUser(
        @Header("Authorization") token: String,
        @Body request: SecurityUserRequest
    ): Single<UserResponse>

    @DELETE("/api/v1/users/mfa")
    fun disableMfa(@Header("Authorization") token: String): Completable

    @POST("/api/v1/users/mfa/sms")
    fun setMfaSms(
        @Header("Authorization") token: String,
        @Body request: MfaSmsRequest
    ): Completable

    @POST("/api/v1/mfa/sms/send")
    fun sendMfaSms(@Header("Authorization") token: String): Single<MfaSmsResponse>

    @POST("/api/v1/mfa/code/verify")
    fun verifyMfaCode(
        @Header("Authorization") token: String,
        @Body request: MfaAuthorizeRequest
    ): Single<VerifiedResponse>

    /**
     * Reuses AccountDetailsRequest, the body type that registerAccount also sends.
     */
    @POST("/api/v1/mfa/sms/resend")
    fun resendMfaSms(
        @Header("Authorization") token: String,
        @Body request: AccountDetailsRequest
    ): Completable

    /**
     * This is a POST even though it returns data; Retrofit sends an empty body.
     */
    @POST("/api/v1/users/mfa/totp")
    fun getMfaTotp(@Header("Authorization") token: String): Single<MfaTotpResponse>

    /**
     * DELETE on the same /api/v1/users path that getUser reads and updateUser patches.
     */
    @DELETE("/api/v1/users")
    fun deleteUser(@Header("Authorization") token: String): Completable

    @GET("/api/v1/users")
    fun getUser(@Header("Authorization") token: String): Single<UserResponse>

    @PATCH("/api/v1/users")
    fun updateUser(
        @Header("Authorization") token: String,
        @Body request: UpdateUserRequest
    ): Single<UserResponse>

    /**
     * The Boolean is written with toString, so the query is exactly enable=true or enable=false.
     */
    @POST("/api/v1/users/secureUpload")
    fun enableSecureUpload(
        @Header("Authorization") token: String,
        @Query("enable") enable: Boolean
    ): Single<UserResponse>

    @GET("/api/v1/plan")
    fun getPlan(@Header("Authorization") token: String): Single<TreasurePlanResponse>

    @GET("/api/v1/promotions/referral/applied")
    fun getAppliedReferrals(@Header("Authorization") token: String): Single<ReferralsAppliedResponse>

    @GET("/api/v1/promotions/referral")
    fun getReferralPromotions(@Header("Authorization") token: String): Single<PromotionsResponse>

    @POST("/api/v1/promotions/referral/send")
    fun sendReferrals(
        @Header("Authorization") token: String,
        @Body request: RefereesRequest
    ): Completable

    /**
     * The promotionUuid is percent-encoded as a single path segment, so a slash inside it is sent
     * as %2F and does not create a new segment.
     */
    @GET("/api/v1/promotions/referral/{promotionUuid}/link")
    fun getReferralLink(
        @Header("Authorization") token: String,
        @Path("promotionUuid") promotionUuid: String
    ): Single<ReferralLinkResponse>

    @GET("/api/v1/promotions/marketing/applied")
    fun getMarketingPromotions(@Header("Authorization") token: String): Single<MarketingPromotionsResponse>

    @POST("/api/v1/storages/{storageUuid}/dir?")
    fun createFolder(
        @Header("Authorization") token: String,
        @Path("storageUuid") folderUuid: String,
        @Query("name") folderName: String,
        @Query("parentUuid") currentFolderUuid: String
    ): Single<CreateFolderResponse>

    /**
     * Sends only the PreUploadFileRequest body. No RequestBody or multipart part here carries file
     * bytes.
     */
    @POST("/api/v1/storages/{uuid}/files")
    fun preUploadFile(
        @Header("Authorization") token: String,
        @Path("uuid") storageUuid: String,
        @Body request: PreUploadFileRequest
    ): Single<PreUploadFileResponse>

    /**
     * Replies with PreUploadBulkFilesResponse, the same type as preUploadBulkFiles, although the
     * request body is a FilePartsRequest.
     */
    @POST("/api/v1/storages/{storageUuid}/files/parts")
    fun preUploadFileParts(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Body request: FilePartsRequest
    ): Single<PreUploadBulkFilesResponse>

    @Multipart
    @POST
    fun uploadMultipartFile(
        @Url presignedUrl: String,
        @Header("Authorization") authorization: String,
        @Part body: MultipartBody.Part,
        @Part metadata: MultipartBody.Part
    ): Single<Response<Unit>>

    @POST("/api/v1/storages/{storageUuid}/files/upload")
    fun preUploadBulkFiles(
        @Header("Authorization") token: String,
        @Path("storageUuid") uuid: String,
        @Body request: PreUploadBulkFilesRequest
    ): Single<PreUploadBulkFilesResponse>

    /**
     * offset and size are added first, and then one query parameter per map entry. For example,
     * offset 0, size 50 and {"sort":"name"} give ?offset=0&size=50&sort=name. The non-null Kotlin
     * Map type keeps out null keys and values, which Retrofit would reject.
     */
    @GET("/api/v1/storages/files/share/public")
    fun getPublicSharedFiles(
        @Header("Authorization") token: String,
        @Query("offset") offset: Int,
        @Query("size") maxQuantity: Int,
        @QueryMap options: Map<String, String>
    ): Single<FolderResponse>

    @GET("/api/v1/storages/files/shares")
    fun getSharedWithMe(
        @Header("Authorization") token: String,
        @Query("offset") offset: Int,
        @Query("size") maxQuantity: Int,
        @QueryMap options: Map<String, String>
    ): Single<FolderResponse>

    /**
     * Like requestRecoveryId, this path has no leading slash and resolves relative to the base
     * URL's path; the shared file is addressed by its uuid alone, with no storage segment.
     */
    @GET("api/v1/storages/files/shared/{fileUuid}/media")
    fun getSharedFileMedia(
        @Header("Authorization") token: String,
        @Path("fileUuid") fileUuid: String
    ): Single<MediaPreviewResponse>

    @GET("api/v1/storages/{storageUuid}/files/{fileUuid}/media")
    fun getMediaPreview(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Single<MediaPreviewResponse>

    /**
     * Uses the same path as getMediaPreview but sends a POST with a body. Its leading slash makes
     * it resolve from the host root, while getMediaPreview's path does not.
     */
    @POST("/api/v1/storages/{storageUuid}/files/{fileUuid}/media")
    fun updateMediaMetadata(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Body metadata: MetadataEncodedRequest
    ): Completable

    @GET("/api/v1/users/temp/rsa")
    fun getTempRsaKey(@Header("Authorization") token: String): Single<RsaTempResponse>

    /**
     * A POST is used so the PubKeysRequest can travel in a body; the reply is typed as a list
     * rather than a wrapper object.
     */
    @POST("/api/v1/users/pubkeys")
    fun getUserPublicKeys(
        @Header("Authorization") token: String,
        @Body request: PubKeysRequest
    ): Single<List<UserPubKeyResponse>>

    /**
     * The share id goes into the query string, unlike the storage-scoped calls, which put their
     * ids in path segments.
     */
    @GET("/api/v1/storages/files/shared")
    fun getSharedFiles(
        @Header("Authorization") token: String,
        @Query("shareUuid") sharedUuid: String,
        @Query("offset") offset: Int,
        @Query("size") maxQuantity: Int,
        @QueryMap options: Map<String, String>
    ): Single<FolderResponse>

    @GET("/api/v1/storages/{storageUuid}/files/{fileUuid}")
    fun getFile(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Single<FileInfoResponse>

    @GET("/api/v1/storages/{storageUuid}/files/{fileUuid}/share")
    fun getFileShare(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
    ): Single<ShareResponse>

    @HTTP(method = "DELETE", path = "/api/v1/storages/{storageUuid}/files/{fileUuid}/share", hasBody = true)
    fun unshareFile(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Body request: UnshareWithRequest
    ): Completable

    /**
     * Targets the share/public sub-path, which createPublicLink posts to and getPublicShareInfo
     * reads.
     */
    @DELETE("/api/v1/storages/{storageUuid}/files/{fileUuid}/share/public")
    fun deletePublicShare(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Completable

    /**
     * Single<Unit> emits Unit on a 2xx status and fails otherwise. The response body is discarded,
     * so only success or failure reaches the caller.
     */
    @POST("/api/v1/storages/{storageUuid}/files/{fileUuid}/share")
    fun shareFileWith(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Body request: ShareWithRequest
    ): Single<Unit>

    @POST("/api/v1/storages/{storageUuid}/multifiles/share")
    fun shareMultipleFiles(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Body request: MultiFileShareRequest
    ): Single<Unit>

    @POST("/api/v1/storages/{storageUuid}/files/{fileUuid}/share/public")
    fun createPublicLink(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Body request: ShareableLinkRequest
    ): Completable

    /**
     * A space in the name is sent as %20. For example, ("s1", "f2", "New Name") builds PUT
     * /api/v1/storages/s1/dir/f2?name=New%20Name.
     */
    @PUT("/api/v1/storages/{storageUuid}/dir/{folderUuid}?")
    fun renameFolder(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("folderUuid") folderUuid: String,
        @Query("name") newName: String
    ): Single<FileInfoResponse>

    /**
     * Follows the same pattern as renameFolder but under files/, and returns the same
     * FileInfoResponse type.
     */
    @PUT("/api/v1/storages/{storageUuid}/files/{fileUuid}?")
    fun renameFile(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Query("name") newName: String
    ): Single<FileInfoResponse>

    @GET("api/v1/storages/files/favorites")
    fun getFavoriteFiles(
        @Header("Authorization") token: String,
        @Query("offset") offset: Int,
        @Query("size") maxQuantity: Int,
        @QueryMap options: Map<String, String>
    ): Single<FolderResponse>

    /**
     * markFavorite and removeFavorite share one relative path and differ only in POST versus
     * DELETE.
     */
    @POST("api/v1/storages/{storageUuid}/files/{fileUuid}/favorite")
    fun markFavorite(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Completable

    @DELETE("api/v1/storages/{storageUuid}/files/{fileUuid}/favorite")
    fun removeFavorite(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Completable

    @GET("api/v1/storages/files/recent")
    fun getRecentFiles(
        @Header("Authorization") token: String,
        @Query("offset") offset: Int,
        @Query("size") maxQuantity: Int,
        @QueryMap options: Map<String, String>
    ): Single<FolderResponse>

    @GET("/api/v1/storages/files/search")
    fun searchFiles(
        @Header("Authorization") token: String,
        @Query("storageUuid") storageUuids: List<String>,
        @Query("offset") offset: Int,
        @Query("size") maxQuantity: Int,
        @Query("providerType") providerType: String,
        @Query("nextPageToken") nextPageToken: String,
        @QueryMap options: Map<String, String>
    ): Single<FolderResponse>

    /**
     * Returns DeleteResponse, the same type as deleteFile, although it addresses a dir segment
     * instead of files.
     */
    @DELETE("/api/v1/storages/{storageUuid}/dir/{folderUuid}")
    fun deleteFolder(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("folderUuid") folderUuid: String
    ): Single<DeleteResponse>

    @GET("/api/v1/storages/{storageUuid}/files/{fileUuid}/share/public")
    fun getPublicShareInfo(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Single<FilePublicShareInfoResponse>

    /**
     * Pages with offset and size only; there is no options map here.
     */
    @GET("api/v1/storages/{storageUuid}/files/{fileUuid}/activities")
    fun getFileActivities(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Query("offset") offset: Int,
        @Query("size") size: Int
    ): Single<FileActivityResponse>

    @DELETE("/api/v1/storages/{storageUuid}/files/{fileUuid}")
    fun deleteFile(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Single<DeleteResponse>

    @HTTP(method = "DELETE", path = "/api/v1/storages/{storageUuid}/files?", hasBody = true)
    fun deleteFiles(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Query("folderUuid") folderUuid: String,
        @Body request: MultiFileDeleteRequest
    ): Single<DeleteFilesResponse>

    /**
     * The string named folderUuid fills the segment directly after storages/, the position where
     * other calls put the storage id.
     */
    @GET("/api/v1/storages/{folderUuid}/files/{fileUuid}/download")
    fun getFileDownload(
        @Header("Authorization") token: String,
        @Path("folderUuid") folderUuid: String,
        @Path("fileUuid") fileUuid: String
    ): Single<PreDownloadFileResponse>

    @GET("/api/v1/storages")
    fun getStorages(@Header("Authorization") token: String): Single<StoragesResponse>

    /**
     * Asks for a token scoped to one storage, which is separate from the Authorization value sent
     * with the request.
     */
    @GET("/api/v1/storages/{storageUuid}/token")
    fun getStorageToken(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String
    ): Single<StorageTokenResultResponse>

    /**
     * Query parameters are appended in parameter order: offset, size, each options entry, then
     * sync and onlyDir, whatever the Kotlin names of the last two. For example, 0, 100, empty map,
     * true, false gives ?offset=0&size=100&sync=true&onlyDir=false.
     */
    @GET("/api/v1/storages/{uuid}/dir/{folderUuid}")
    fun getFolderContents(
        @Header("Authorization") token: String,
        @Path("uuid") uuid: String,
        @Path("folderUuid") folderUuid: String,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
        @QueryMap options: Map<String, String>,
        @Query("sync") syncCheck: Boolean,
        @Query("onlyDir") isBlockingOperation: Boolean
    ): Single<FolderResponse>

    @PUT
    fun updateS3Object(
        @Url url: String,
        @Header("x-amz-meta-uuid") uuid: String,
        @Header("Content-Type") contentType: String,
        @Body file: RequestBody
    ): Single<Response<Unit>>

    /**
     * Builds the same request shape as uploadMultipartFile: a full URL, an Authorization value and
     * two unnamed parts sent in order, file part first.
     */
    @Multipart
    @POST
    fun uploadMultipart(
        @Url url: String,
        @Header("Authorization") jwt: String,
        @Part filePart: MultipartBody.Part,
        @Part enkP: MultipartBody.Part
    ): Single<Response<Unit>>

    /**
     * Returns Response<Unit>, so a non-2xx status does not raise an error and the subscriber must
     * check isSuccessful itself.
     */
    @POST("/api/v1/storages/{storageUuid}/files/{fileUuid}/complete")
    fun completeS3Upload(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Body body: S3CompleteRequest
    ): Single<Response<Unit>>

    @GET("/api/v1/storages/{storageId}/files/{fileId}/parents")
    fun getFileParents(
        @Header("Authorization") token: String,
        @Path("storageId") storageId: String,
        @Path("fileId") fileId: String
    ): Single<List<FolderPathResponse>>

    @GET("/api/v1/storages/files/shared/{fileUuid}/download")
    fun getSharedFileDownload(
        @Header("Authorization") token: String,
        @Path("fileUuid") fileUuid: String
    ): Single<PreDownloadSharedFileResponse>

    @POST("/api/v1/storages/{storageUuid}/files/hash")
    fun updateFileHashes(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Body request: UpdateFileHashBulkRequest
    ): Completable

    /**
     * The trash id goes into the query string along with the usual paging and options parameters.
     */
    @GET("/api/v1/storages/files/trashed")
    fun getTrashedFiles(
        @Header("Authorization") token: String,
        @Query("trashUuid") trashUuid: String,
        @Query("offset") offset: Int,
        @Query("size") maxQuantity: Int,
        @QueryMap options: Map<String, String>
    ): Single<FolderResponse>


    /**
     * Retrofit binds parameters by annotation, not by position, so the body can come before the
     * path value.
     */
    @PUT("/api/v1/storages/files/shared/{uuid}/efk")
    fun updateEfk(
        @Header("Authorization") token: String,
        @Body request: EfkRequest,
        @Path("uuid") fileUuid: String
    ): Single<EfkResponse>

    @POST("/api/v1/storages/{storageUuid}/files/{fileUuid}/copy")
    fun copyFile(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Body request: CopyFileRequest?
    ): Completable

    /**
     * Bulk form of copyFile: one POST per storage with no file segment, and the files are listed
     * in the body.
     */
    @POST("/api/v1/storages/{storageUuid}/files/copy")
    fun copyFiles(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Body request: MultipleCopyRequest
    ): Completable

    @POST("/api/v1/storages/{storageUuid}/files/{fileUuid}/move")
    fun moveFile(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Path("fileUuid") fileUuid: String,
        @Body request: MoveFileRequest
    ): Completable

    @POST("/api/v1/storages/{storageUuid}/files/move")
    fun moveFiles(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Body request: MultipleMoveRequest
    ): Completable

    /**
     * The provider string fills the segment where storage-scoped calls put a storage id, and the
     * reply is a single StorageResponse.
     */
    @POST("/api/v1/storages/{provider}/token")
    fun createProviderToken(
        @Header("Authorization") token: String,
        @Path("provider") provider: String,
        @Body request: ProviderAccessRequest
    ): Single<StorageResponse>

    /**
     * The absolute URL overrides the base URL. The static Content-Type replaces the RequestBody's
     * media type, so raw bytes go out as application/octet-stream. OkHttp rejects header values
     * containing characters outside printable ASCII, so any non-ASCII text in the JSON argument
     * header must already be escaped.
     */
    @POST("https://content.dropboxapi.com/2/files/upload_session/start")
    @Headers("Content-Type: application/octet-stream")
    fun startDropboxUploadSession(
        @Header("Authorization") token: String,
        @Header("Dropbox-API-Arg") argsJson: String,
        @Body fileBytes: RequestBody
    ): Single<DropBoxStartResponse>

    /**
     * The raw ResponseBody is handed over unread, and the subscriber has to close it to release
     * the connection.
     */
    @POST("https://content.dropboxapi.com/2/files/upload_session/append_v2")
    @Headers("Content-Type: application/octet-stream")
    fun appendDropboxUpload(
        @Header("Authorization") token: String,
        @Header("Dropbox-API-Arg") argsJson: String,
        @Body fileBytes: RequestBody
    ): Single<ResponseBody>

    @POST("https://content.dropboxapi.com/2/files/upload_session/finish")
    @Headers("Content-Type: application/octet-stream")
    fun finishDropboxUploadSession(
        @Header("Authorization") token: String,
        @Header("Dropbox-API-Arg") argsJson: String,
    ): Single<Response<Unit>>

    @POST
    @Headers("Content-Type: application/octet-stream")
    fun uploadDropboxFile(
        @Url uploadUrl: String,
        @Header("Authorization") token: String,
        @Header("Dropbox-API-Arg") args: String,
        @Body content: RequestBody
    ): Single<Response<Unit>>

    @GET
    @Streaming
    fun downloadFromUrl(
        @Url url: String
    ): Single<ResponseBody>

    /**
     * Builds exactly the same request as downloadFromUrl; only the method name differs.
     */
    @GET
    @Streaming
    fun downloadStreamFromUrl(
        @Url url: String
    ): Single<ResponseBody>

    /**
     * Streams like downloadFromUrl but adds the given Authorization value to the request.
     */
    @GET
    @Streaming
    fun downloadFileByUrl(
        @Header("Authorization") authHeader: String,
        @Url url: String
    ): Single<ResponseBody>

    /**
     * Sends an empty POST body; the file is chosen by the JSON in the argument header and comes
     * back as an unbuffered stream.
     */
    @POST("https://content.dropboxapi.com/2/files/download")
    @Streaming
    @Headers("Content-Type: application/octet-stream")
    fun downloadDropboxFile(
        @Header("Authorization") token: String,
        @Header("Dropbox-API-Arg") argsJson: String
    ): Single<ResponseBody>

    @POST("https://upload.box.com/api/2.0/files/upload_sessions")
    fun createBoxUploadSession(
        @Header("Authorization") token: String,
        @Body request: UploadBoxFileSessionRequest
    ): Single<BoxUploadSessionResponse>

    /**
     * Response<Unit> discards the body, so the caller receives only the status and headers. The
     * path parameter is declared before the header, which Retrofit allows.
     */
    @GET("https://api.box.com/2.0/files/{fileUuid}/content")
    fun downloadBoxFile(
        @Path("fileUuid") fileId: String,
        @Header("Authorization") authHeader: String
    ): Single<Response<Unit>>

    @HTTP(
        method = "OPTIONS",
        path = "https://api.box.com/2.0/files/content",
        hasBody = true
    )
    fun getBoxUploadOptions(
        @Header("Authorization") token: String,
        @Body request: UploadBoxFileInfoOptionsRequest
    ): Single<ResponseBody>

    /**
     * content-range uses the HTTP form with inclusive byte indexes, so the first 1000-byte chunk
     * of a 2500-byte file is "bytes 0-999/2500". The digest value is sent unchanged as its header.
     */
    @PUT("https://upload.box.com/api/2.0/files/upload_sessions/{session_id}")
    @Headers("Content-Type: application/octet-stream")
    fun uploadBoxChunk(
        @Header("Authorization") token: String,
        @Header("content-range") range: String,
        @Header("digest") hash: String,
        @Path("session_id") sessionId: String,
        @Body content: RequestBody
    ): Single<BoxPartUploadResponse>

    /**
     * The session id is percent-encoded into the path; the digest header and the BoxCommitRequest
     * body go with the POST, and the result needs a manual status check.
     */
    @POST("https://upload.box.com/api/2.0/files/upload_sessions/{session_id}/commit")
    fun commitBoxUploadSession(
        @Header("Authorization") token: String,
        @Path("session_id") sessionId: String,
        @Header("digest") orderedSha1: String,
        @Body request: BoxCommitRequest
    ): Single<Response<Unit>>

    @PUT
    fun uploadBoxPart(
        @Url url: String,
        @Body content: RequestBody,
        @Query("partNumber") partNumber: Int,
        @Query("uploadId") uploadId: String,
    ): Single<Response<Unit>>

    /**
     * Restores one trashed item by its trash uuid; restoreTrashedFiles below handles many within
     * one storage.
     */
    @POST("/api/v1/storages/files/trashed/{trashUuid}/restore")
    fun restoreTrashedFile(
        @Header("Authorization") token: String,
        @Path("trashUuid") trashUuid: String,
    ): Completable

    @DELETE("/api/v1/storages/files/trashed/{trashUuid}")
    fun deleteTrashedFile(
        @Header("Authorization") token: String,
        @Path("trashUuid") trashUuid: String,
    ): Completable

    @HTTP(method = "DELETE", path = "/api/v1/storages/{storageUuid}/files/trashed", hasBody = true)
    fun deletePermanently(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Body request: DeletePermanentlyRequest
    ): Completable

    @POST("/api/v1/storages/{storageUuid}/files/trashed/restore")
    fun restoreTrashedFiles(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
        @Body request: MultiRestoreRequest
    ): Completable

    /**
     * Has no leading slash, so like requestRecoveryId it resolves against the base URL's path.
     */
    @DELETE("api/v1/storages/{storageUuid}/files/trashed/empty")
    fun emptyTrash(
        @Header("Authorization") token: String,
        @Path("storageUuid") storageUuid: String,
    ): Completable

    @POST("/api/v1/storages/capacity/check")
    fun checkCapacity(
        @Header("Authorization") token: String,
        @Body request: CapacityCheckRequest
    ): Single<CapacityCheckResponse>

    /**
     * The query in the template stays in place, so the request asks for the file's content with
     * alt=media, and the body is streamed unbuffered.
     */
    @Streaming
    @GET("https://www.googleapis.com/drive/v3/files/{fileUuid}?alt=media")
    fun downloadGoogleDriveFile(
        @Header("Authorization") token: String,
        @Path("fileUuid") fileUuid: String
    ): Single<ResponseBody>

    /**
     * mimeType is appended after the template's own query. For example, "text/plain" gives
     * export?alt=media&mimeType=text%2Fplain.
     */
    @Streaming
    @GET("https://www.googleapis.com/drive/v3/files/{fileUuid}/export?alt=media")
    fun exportGoogleDriveFile(
        @Header("Authorization") token: String,
        @Path("fileUuid") fileUuid: String,
        @Query("mimeType") mimeType: String
    ): Single<ResponseBody>

    /**
     * Builds the same request as downloadFileByUrl: an Authorization value plus a full URL,
     * streamed without buffering.
     */
    @Streaming
    @GET
    fun downloadWithAuth(
        @Header("Authorization") token: String,
        @Url url: String
    ): Single<ResponseBody>

    /**
     * The Completable completes on a 2xx status; a non-2xx status surfaces as an HttpException.
     */
    @POST("/api/v1/users/mk")
    fun createMasterKey(
        @Header("Authorization") token: String,
        @Body request: MkRequest
    ): Completable
}
