/*
 * Declares the app's REST endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method only builds a Call; no request is sent until the caller executes
 * or enqueues it. Annotations fix the HTTP verb and path. @Query and @QueryMap values go into the
 * URL, @Path values fill the braces, @Body maps are serialized by the converter the Retrofit
 * instance is built with, and @PartMap entries become multipart parts. Paths that begin with "/"
 * resolve against the host root and so drop any path segment of the base URL, while the other
 * paths are appended to it.
 */
package com.evvotec.englisheveryday.network.api;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.BookCategoriesResponse;
import com.evvotec.englisheveryday.entities.BookResponse;
import com.evvotec.englisheveryday.entities.BooksResponse;
import com.evvotec.englisheveryday.entities.CountryResponse;
import com.evvotec.englisheveryday.entities.DictionaryResponse;
import com.evvotec.englisheveryday.entities.HomeResponse;
import com.evvotec.englisheveryday.entities.ImageResponse;
import com.evvotec.englisheveryday.entities.NewsDetailResponse;
import com.evvotec.englisheveryday.entities.NewsResponse;
import com.evvotec.englisheveryday.entities.OxfordResponse;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.PodcastNewsResponse;
import com.evvotec.englisheveryday.entities.PronunciationResponse;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse;
import com.evvotec.englisheveryday.entities.RankingResponse;
import com.evvotec.englisheveryday.entities.RoomDetailResponse;
import com.evvotec.englisheveryday.entities.TeacherPackResponse;
import com.evvotec.englisheveryday.entities.TeachersResponse;
import com.evvotec.englisheveryday.entities.UrlCheckResponse;
import com.evvotec.englisheveryday.entities.UserIdResponse;
import com.evvotec.englisheveryday.entities.UserListResponse;
import com.evvotec.englisheveryday.entities.UserResponse;
import com.evvotec.englisheveryday.entities.VideoCategoriesResponse;
import com.evvotec.englisheveryday.entities.VideoChannelResponse;
import com.evvotec.englisheveryday.entities.VideoListResponse2;
import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.entities.WebsitesResponse;
import com.evvotec.englisheveryday.entities.WordExtraResponse;
import com.evvotec.englisheveryday.entities.WordGameResponse;
import com.evvotec.englisheveryday.entities.WordListResponse;
import com.evvotec.englisheveryday.entities.briefmodel.BriefNewsResponse;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse;
import com.evvotec.englisheveryday.entities.recommend.WebsiteListResponse;
import com.evvotec.englisheveryday.entities.exercise.ExerciseListResponse;
import com.evvotec.englisheveryday.entities.exercise.ExerciseResponse;
import com.evvotec.englisheveryday.entities.home.HomeBlogResponse;
import com.evvotec.englisheveryday.entities.home.HomeItemsResponse;
import com.evvotec.englisheveryday.entities.home.SuggestedWordsResponse;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictResponse;
import com.evvotec.englisheveryday.entities.writer.StatusDetailResponse;
import com.evvotec.englisheveryday.entities.writer.StatusListResponse;
import com.evvotec.englisheveryday.entities.writer.WriterListResponse;
import com.evvotec.englisheveryday.entities.writer.WriterStatusResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ApiService {

    /**
     * Paging and filter keys travel in the map. Retrofit rejects a query map that holds a null key
     * or value, so callers must leave absent filters out rather than store null.
     */
    @GET("v1/devices/me/exercisehistories")
    Call<ExerciseListResponse> getExerciseHistories(@QueryMap Map<String, String> params);

    /**
     * The parameter named prefix is sent as the item query value.
     */
    @GET("v1/users")
    Call<UserResponse> getUserByItem(@Query("item") String prefix);

    /**
     * Adds through a POST body, while removeFavoriteBlog removes through a DELETE with blogId in
     * the query.
     */
    @POST("v1/favoriteblogs")
    Call<BaseResponse> addFavoriteBlog(@Body HashMap<String, String> params);

    @GET("v1/channels")
    Call<VideoChannelResponse> getChannels();

    /**
     * The map's pairs are combined with audio, which Retrofit writes into the URL as the text true
     * or false.
     */
    @GET("v1/devices/me/newshistories")
    Call<BriefNewsResponse> getNewsHistories(@QueryMap Map<String, String> paras,
                                             @Query("audio") boolean audio);

    @GET("v1/oxfords/translators")
    Call<OxfordResponse> getOxfordTranslators(@QueryMap HashMap<String, String> params);

    /**
     * searchMode=2 is fixed in the annotation, so every call sends it together with website,
     * category, page and size.
     */
    @GET("v1/news?searchMode=2")
    Call<BriefNewsResponse> getNewsByCategory(@Query("website") String source,
                                              @Query("category") String category,
                                              @Query("page") int page,
                                              @Query("size") int size);

    /**
     * Unlike getNewsByCategory, website and audio are fixed in the annotation, which leaves only
     * the page window to the caller.
     */
    @GET("v1/news?searchMode=2&website=english&audio=true")
    Call<BriefNewsResponse> getEnglishAudioNews(@Query("page") int page,
                                                @Query("size") int size);

    /**
     * Deletes by a newsId query value, while addBookmark creates a bookmark through a POST body.
     */
    @DELETE("v1/bookmarks")
    Call<BaseResponse> deleteBookmark(@Query("newsId") String newsId);

    @GET("v2/audionewscategories")
    Call<PodcastNewsResponse> getAudioNewsCategories();

    @GET("/v1/vocabularies")
    Call<TeachersResponse> getVocabularies();

    /**
     * The id is URL-encoded into the path segment, and the map adds any further query options.
     */
    @GET("v3/news/{id}")
    Call<NewsDetailResponse> getNewsDetail(@Path("id") String id,
                                           @QueryMap Map<String, String> params);

    @POST("v1/newsreports")
    Call<BaseResponse> addNewsReport(@Body HashMap<String, String> params);

    /**
     * Same form as getNewsDetail: the id fills the path and the map carries the query options.
     */
    @GET("v1/exercises/{id}")
    Call<ExerciseResponse> getExerciseDetail(@Path("id") String id,
                                             @QueryMap Map<String, String> params);

    @PUT("v1/users/me/notification")
    Call<BaseResponse> updateNotificationSettings(@Body HashMap<String, String> params);

    /**
     * deviceId goes in the query string, not in the path.
     */
    @DELETE("v1/users/me/device")
    Call<BaseResponse> deleteDevice(@Query("deviceId") String deviceId);

    /**
     * Builds exactly the same request as getNewsByCategory: the same path, the fixed searchMode=2
     * and the same four query names.
     */
    @GET("v1/news?searchMode=2")
    Call<BriefNewsResponse> getNewsList(@Query("website") String source,
                                        @Query("category") String category,
                                        @Query("page") int page,
                                        @Query("size") int size);

    /**
     * The path is spelled serveys, and changing that spelling changes the route requested.
     */
    @POST("v1/serveys")
    Call<BaseResponse> submitSurvey(@Body HashMap<String, String> params);

    /**
     * page and size are primitives, so both values are always sent.
     */
    @GET("/v1/reading")
    Call<HomeResponse> getReadings(@Query("page") int page, @Query("size") int size);

    @GET("v1/suggestionwords")
    Call<SuggestedWordsResponse> getSuggestionWords();

    @GET("/v1/listening")
    Call<NewsResponse> getListenings();

    @PUT("v1/devices/me/notification")
    Call<BaseResponse> updateDeviceNotification(@Body HashMap<String, String> params);

    /**
     * A null search is left out of the URL, while page and size always go out.
     */
    @GET("v1/shortwriters")
    Call<WriterListResponse> getShortWriters(@Query("search") String search,
                                             @Query("page") int page,
                                             @Query("size") int size);

    @DELETE("v1/favoriteshortwriters")
    Call<BaseResponse> removeFavoriteShortWriter(@Query("shortWriterId") String shortWriterId);

    /**
     * A null object or id is omitted from the query string rather than sent as an empty value.
     */
    @GET("/v1/deeplinks")
    Call<TeacherPackResponse> getDeeplink(@Query("object") String object,
                                          @Query("id") String id);

    /**
     * The body carries a list of strings for each key, unlike the single-string bodies of the
     * other calls.
     */
    @PUT("/v2/websites/{websiteUniqueName}")
    Call<BaseResponse> updateWebsite(@Path("websiteUniqueName") String pkgName,
                                     @Body HashMap<String, List<String>> params);

    /**
     * Same path and searchMode as getNewsByCategory, but no category query is sent.
     */
    @GET("v1/news?searchMode=2")
    Call<BriefNewsResponse> getNewsByWebsite(@Query("website") String website,
                                             @Query("page") int page,
                                             @Query("size") int size);

    @PUT("v2/users/me/functions")
    Call<BaseResponse> updateFunctions(@Body HashMap<String, String> params);

    /**
     * searchMode=1 uses the plural query names websites and topics, and each is passed as a single
     * string value.
     */
    @GET("v1/news?searchMode=1")
    Call<BriefNewsResponse> getNewsByTopics(@Query("websites") String websites,
                                            @Query("topics") String topics,
                                            @Query("page") int page,
                                            @Query("size") int size);

    @GET("v1/favoriteshortwritings")
    Call<StatusListResponse> getFavoriteShortWritings(@Query("page") int page,
                                                      @Query("size") int size);

    /**
     * All three parameters are primitives, so every request carries page, size and audio.
     */
    @GET("v1/bookmarks")
    Call<BriefNewsResponse> getBookmarks(@Query("page") int page,
                                         @Query("size") int size,
                                         @Query("audio") boolean audio);

    @GET("v1/shortdictionary")
    Call<ShortDictResponse> getShortDictionary(@QueryMap Map<String, String> params);

    /**
     * A POST with no body: the pack id in the path is the entire request.
     */
    @POST("/v2/vocabularies/{pack_id}/sync")
    Call<BaseResponse> syncVocabulary(@Path("pack_id") String vocId);

    /**
     * The book id fills {id}, and the map supplies any further query options.
     */
    @GET("v2/books/{id}")
    Call<BookResponse> getBookDetail(@Path("id") String bookId,
                                     @QueryMap Map<String, String> params);

    /**
     * Uses the v1 path under the video id, while getVideoDetail uses v2 for the same id.
     */
    @GET("v1/videos/{id}/hiddenwords")
    Call<VideoResponse> getHiddenWords(@Path("id") String id,
                                       @QueryMap Map<String, String> params);

    @POST("/v1/favoritewebsite")
    Call<BaseResponse> addFavoriteWebsite(@Body HashMap<String, String> params);

    /**
     * A POST with a body to the base oxfords path, unlike the v2 and v3 GET lookups that carry
     * their parameters in a query map.
     */
    @POST("v1/oxfords")
    Call<OxfordResponse> postOxfordLookup(@Body HashMap<String, String> params);

    @GET("v1/users/me/shortid")
    Call<UserIdResponse> getShortId();

    /**
     * A null nextToken is omitted from the URL, so a request without a continuation token is built
     * simply by passing null. justInstall is always sent as true or false.
     */
    @GET("/v4/home")
    Call<HomeItemsResponse> getHome(@Query("justInstall") boolean justInstall,
                                    @Query("deviceType") String deviceType,
                                    @Query("nextToken") String nextToken);

    @GET("v3/oxfords")
    Call<PronunciationResponse> getOxfords(@QueryMap Map<String, String> params);

    /**
     * A PUT with no body, addressed only by the notification id in the path.
     */
    @PUT("/v1/notifications/{notifId}")
    Call<BaseResponse> updateNotification(@Path("notifId") String notifId);

    @GET("v1/editornewscategories")
    Call<PodcastNewsResponse> getEditorNewsCategories();

    @GET("v1/gamerooms/{gameroomId}")
    Call<RoomDetailResponse> getGameroom(@Path("gameroomId") String id);

    /**
     * deviceType=ANDROID is fixed in the annotation, and the map's entries are appended after it.
     */
    @GET("v5/transactionPackages?deviceType=ANDROID")
    Call<PurchasePackageResponse> getTransactionPackages(@QueryMap Map<String, String> params);

    @GET("v1/favoritevideos")
    Call<VideoListResponse2> getFavoriteVideos(@Query("page") int page,
                                               @Query("size") int size);

    @GET("v2/suggestionwebsites")
    Call<WebsitesResponse> getSuggestionWebsites();

    /**
     * The trailing slash is part of the requested path.
     */
    @GET("v2/topics/")
    Call<TopicListResponse> getTopics();

    @GET("v1/shortwritings/{id}")
    Call<StatusDetailResponse> getShortWritingDetail(@Path("id") String id,
                                                     @QueryMap Map<String, String> params);

    /**
     * Uses the same gameroom id path as getGameroom, with a rankings sub-path.
     */
    @GET("v1/gamerooms/{gameroomId}/rankings")
    Call<RankingResponse> getGameroomRankings(@Path("gameroomId") String id);

    @GET("v2/videos/{id}")
    Call<VideoResponse> getVideoDetail(@Path("id") String id,
                                       @QueryMap Map<String, String> params);

    @GET("/v1/vocabularies/{pack_id}/preview")
    Call<WordListResponse> getVocabularyPreview(@Path("pack_id") String vocId);

    @PUT("v1/users/me/invitations")
    Call<BaseResponse> updateInvitations(@Body HashMap<String, String> params);

    @GET("v1/videocategories")
    Call<VideoCategoriesResponse> getVideoCategories();

    @GET("v1/blogs")
    Call<HomeBlogResponse> getBlogs(@Query("page") int page,
                                    @Query("size") int size);

    @GET("v1/words/info")
    Call<WordExtraResponse> getWordInfo(@Query("word") String word,
                                        @Query("lang") String lang);

    /**
     * Removes a topic by its unique name in the query, while updateFavoriteTopics writes through a
     * PUT body on the same path.
     */
    @DELETE("/v2/users/me/favoritetopics")
    Call<BaseResponse> removeFavoriteTopic(@Query("topicUniqueName") String topic);

    /**
     * Same resource name as getSuggestionWebsites, but on the v1 path and without a leading slash.
     */
    @GET("v1/suggestionwebsites")
    Call<WebsitesResponse> getWebsiteSuggestions();

    @POST("v1/favoriteshortwriters")
    Call<BaseResponse> addFavoriteShortWriter(@Body HashMap<String, String> params);

    @GET("v1/exercises")
    Call<ExerciseListResponse> getExercises(@QueryMap Map<String, String> params);

    /**
     * A null shortWriterId is left out of the query, while page and size are always sent.
     */
    @GET("v1/shortwritings")
    Call<WriterStatusResponse> getShortWritings(@Query("shortWriterId") String shortWriterId,
                                                @Query("page") int page,
                                                @Query("size") int size);

    @GET("v1/anhviet")
    Call<DictionaryResponse> getAnhVietWord(@Query("word") String word);

    @PUT("v1/devices/me/freeTimesHighlight")
    Call<BaseResponse> updateFreeTimesHighlight(@Body HashMap<String, String> params);

    @PUT("/v2/users/me/favoritetopics")
    Call<BaseResponse> updateFavoriteTopics(@Body HashMap<String, String> params);

    @POST("v1/bookmarks")
    Call<BaseResponse> addBookmark(@Body HashMap<String, String> params);

    /**
     * The only body here typed as String to Object, so its values may be numbers, booleans or
     * nested objects, in whatever form the converter serializes them.
     */
    @PUT("v2/users/me/settings")
    Call<BaseResponse> updateSettings(@Body HashMap<String, Object> params);

    /**
     * Shares the v1/books path with getBooksByCategory; this call filters by title.
     */
    @GET("v1/books")
    Call<BooksResponse> getBooks(@Query("title") String title);

    @POST("v1/favoritevideos")
    Call<BaseResponse> addFavoriteVideo(@Body HashMap<String, String> params);

    @DELETE("v1/favoriteshortwritings")
    Call<BaseResponse> removeFavoriteShortWriting(@Query("shortWritingId") String id);

    @DELETE("v1/favoritevideos")
    Call<BaseResponse> removeFavoriteVideo(@Query("videoId") String videoId);

    @POST("v1/videoreports")
    Call<BaseResponse> addVideoReport(@Body HashMap<String, String> params);

    @POST("v1/favoriteshortwritings")
    Call<BaseResponse> addFavoriteShortWriting(@Body HashMap<String, String> params);

    @GET("v1/videos")
    Call<VideoListResponse2> getVideos(@QueryMap Map<String, String> params);

    /**
     * A searchMode=5 word search with a page size chosen by the caller. searchNewsByWordPage
     * builds the same search without any size query.
     */
    @GET("v1/news?searchMode=5")
    Call<BriefNewsResponse> searchNewsByWord(@Query("word") String word,
                                             @Query("page") int page,
                                             @Query("size") int size);

    @GET("v1/books")
    Call<BooksResponse> getBooksByCategory(@Query("category") String category);

    /**
     * Each map key names one multipart part, and its RequestBody supplies that part's content and
     * media type.
     */
    @Multipart
    @POST("v1/files/wordimages")
    Call<ImageResponse> uploadWordImages(@PartMap Map<String, RequestBody> partMap);

    @GET("v1/acquaintances")
    Call<UserListResponse> getAcquaintances(@Query("userId") String userId);

    @GET("v2/websites/")
    Call<WebsiteListResponse> getWebsites();

    @GET("v1/favoriteblogs")
    Call<HomeBlogResponse> getFavoriteBlogs(@Query("page") int page,
                                            @Query("size") int size);

    /**
     * A POST to the same excel path that getSavedWordsExcel reads with GET, and both return a
     * UrlCheckResponse.
     */
    @POST("/v2/savedwords/excel")
    Call<UrlCheckResponse> exportSavedWordsExcel(@Body HashMap<String, String> params);

    @GET("v1/news?searchMode=5")
    Call<BriefNewsResponse> searchNewsByWordPage(@Query("word") String word,
                                                 @Query("page") int page);

    @GET("v2/oxfords")
    Call<OxfordResponse> getOxfordsV2(@QueryMap Map<String, String> params);

    @DELETE("v1/favoriteblogs")
    Call<BaseResponse> removeFavoriteBlog(@Query("blogId") String blogId);

    @GET("v1/devices/me/videohistories")
    Call<VideoListResponse2> getVideoHistories(@QueryMap Map<String, String> params);

    @GET("/v2/savedwords/excel")
    Call<UrlCheckResponse> getSavedWordsExcel(@Query("folderId") String folderId);

    /**
     * Uses the same part-map form as uploadWordImages, but sent as a PUT.
     */
    @Multipart
    @PUT("v2/users/me/info")
    Call<UserResponse> updateUserInfo(@PartMap Map<String, RequestBody> partMap);

    @POST("v1/translators")
    Call<ParagraphTranslationResponse> addTranslator(@Body HashMap<String, String> params);

    /**
     * The website is identified by its url as a query value, which Retrofit URL-encodes.
     */
    @DELETE("/v1/favoritewebsite")
    Call<BaseResponse> removeFavoriteWebsite(@Query("url") String url);

    /**
     * Hiding is requested with a DELETE on a hide sub-path, and the writer id goes in the query.
     */
    @DELETE("v1/shortwriters/hide")
    Call<BaseResponse> hideShortWriter(@Query("shortWriterId") String id);

    @GET("v1/users/me/info")
    Call<UserResponse> getUserInfo();

    @DELETE("v2/home/{id}")
    Call<BaseResponse> deleteHome(@Path("id") String id);

    /**
     * Login fields are sent as multipart parts, not as a JSON body. The response is the same
     * UserResponse type that getUserInfo returns.
     */
    @Multipart
    @POST("v2/users/me/login")
    Call<UserResponse> login(@PartMap Map<String, RequestBody> partMap);

    @GET("v1/bookcategories")
    Call<BookCategoriesResponse> getBookCategories();

    /**
     * The same gameroom id fills the path here, in getGameroom and in getGameroomRankings.
     */
    @GET("v1/gamerooms/{gameroomId}/words")
    Call<WordGameResponse> getGameroomWords(@Path("gameroomId") String id);

    @GET("v1/users/me/countries")
    Call<CountryResponse> getUserCountries();

}
