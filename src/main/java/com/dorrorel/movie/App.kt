/*
 * Builds the app's dependency graph with Koin when the process starts. Two modules feed it. The
 * local module covers preferences, the Room download database, the file-backed download list and
 * queue, the download engine with its notification and service helpers, and the player's disk
 * cache. The server module chains an OkHttp client into Retrofit, then the API interfaces, then
 * one repository per API. Koin definitions are lazy by default, so each object is built only when
 * something first asks for it.
 */
package com.dorrorel.movie

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.dorrorel.movie.data.data_source.api.AppApi
import com.dorrorel.movie.data.data_source.api.AuthApi
import com.dorrorel.movie.data.data_source.api.BookmarkApi
import com.dorrorel.movie.data.data_source.api.GenreApi
import com.dorrorel.movie.data.data_source.api.MovieApi
import com.dorrorel.movie.data.data_source.api.PaymentApi
import com.dorrorel.movie.data.data_source.api.ProfileApi
import com.dorrorel.movie.data.repository.app_info.AppInfoRepo
import com.dorrorel.movie.data.repository.app_info.AppInfoRepoImpl
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepoImpl
import com.dorrorel.movie.data.repository.genre.GenreRepo
import com.dorrorel.movie.data.repository.genre.GenreRepoImpl
import com.dorrorel.movie.data.repository.local_downloader.LocalDownloaderRepo
import com.dorrorel.movie.data.repository.local_downloader.LocalDownloaderRepoImpl
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.data.repository.movie.MovieRepoImpl
import com.dorrorel.movie.data.repository.payment.PaymentRepo
import com.dorrorel.movie.data.repository.payment.PaymentRepoImpl
import com.dorrorel.movie.data.repository.profile.ProfileRepo
import com.dorrorel.movie.data.repository.profile.ProfileRepoImpl
import com.dorrorel.movie.data.repository.user.UserRepo
import com.dorrorel.movie.data.repository.user.UserRepoImpl
import com.dorrorel.movie.database.DownloadDatabase
import com.dorrorel.movie.network.AuthInterceptor
import com.dorrorel.movie.network.DnsSelector
import com.dorrorel.movie.network.HostSelectionInterceptor
import com.dorrorel.movie.network.InfoInterceptor
import com.dorrorel.movie.service.DownloadManagerNotification
import com.dorrorel.movie.service.DownloadServiceManager
import com.dorrorel.movie.service.NotificationActionReceiver
import com.dorrorel.movie.ui.screens.advanced_search.AdvancedSearchViewModel
import com.dorrorel.movie.ui.screens.bookmark_list.BookmarkListsViewModel
import com.dorrorel.movie.ui.screens.search.SearchViewModel
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.downloader.AlmasMovieDownloadSystem
import com.dorrorel.movie.utils.downloader.AndroidDiskStat
import com.dorrorel.movie.utils.downloader.DownloadFoldersRegistry
import com.dorrorel.movie.utils.downloader.MobileDataFlow
import com.dorrorel.movie.utils.downloader.NetworkChecker
import com.downloader.PRDownloaderConfig
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.dorrorel.movie.downloader.DownloadManager
import net.dorrorel.movie.downloader.MainDownloadQueue
import net.dorrorel.movie.downloader.db.DownloadListFileDb
import net.dorrorel.movie.downloader.db.DownloadQueueFileStorage
import net.dorrorel.movie.downloader.db.IDownloadListDb
import net.dorrorel.movie.downloader.db.IDownloadQueueStorage
import net.dorrorel.movie.downloader.monitor.DownloadMonitor
import net.dorrorel.movie.downloader.utils.IDiskStat
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

class App : Application() {

    /**
     * What depends on the server's address. SplashFragment loads it again after it switched to a
     * fallback server, so each read makes new definitions that replace the old ones.
     */
    val appModule: Module
        get() = module {
            // OkHttp runs application interceptors in the order they are added, so InfoInterceptor
            // sees each request first and HostSelectionInterceptor last before the network;
            // DnsSelector handles host lookups for every call of this client.
            single {
                OkHttpClient.Builder()
                    .addInterceptor(InfoInterceptor())
                    .addInterceptor(AuthInterceptor())
                    .addInterceptor(HostSelectionInterceptor())
                    .dns(DnsSelector())
                    .build()
            }
            // Constants.BASE_URL is read when this single is first created, not when the module is
            // declared; client(get()) takes the OkHttpClient defined just above in the same
            // module.
            single {
                Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(get())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            // Each API interface becomes a Retrofit proxy bound to that base URL and client.
            single { get<Retrofit>().create(MovieApi::class.java) }
            single { get<Retrofit>().create(BookmarkApi::class.java) }
            single { get<Retrofit>().create(GenreApi::class.java) }
            single { get<Retrofit>().create(AuthApi::class.java) }
            single { get<Retrofit>().create(PaymentApi::class.java) }
            single { get<Retrofit>().create(ProfileApi::class.java) }
            single { get<Retrofit>().create(AppApi::class.java) }
            // Each get() resolves by the constructor's parameter type, so every repository
            // receives the matching API proxy from this module.
            single<MovieRepo> { MovieRepoImpl(get()) }
            single<BookmarkRepo> { BookmarkRepoImpl(get()) }
            single<GenreRepo> { GenreRepoImpl(get()) }
            single<UserRepo> { UserRepoImpl(get()) }
            single<PaymentRepo> { PaymentRepoImpl(get()) }
            single<ProfileRepo> { ProfileRepoImpl(get()) }
            single<AppInfoRepo> { AppInfoRepoImpl(get()) }
        }

    private val localModule = module {
        single<SharedPreferences> { androidContext().getSharedPreferences(Constants.SHARED_NAME, Context.MODE_PRIVATE) }
        // One Editor, made from the shared preferences on first request, is handed to every
        // component that injects it.
        single<SharedPreferences.Editor> { get<SharedPreferences>().edit() }
        // A single Room instance of the database named downloads; its DAO feeds
        // LocalDownloaderRepoImpl below.
        single {
            Room.databaseBuilder(androidContext(), DownloadDatabase::class.java, "downloads").build()
        }
        single<LocalDownloaderRepo> { LocalDownloaderRepoImpl(get<DownloadDatabase>().downloadDao()) }

        // viewModel definitions give each ViewModelStoreOwner its own instance rather than one
        // shared across the process.
        viewModel { SplashViewModel() }
        viewModel { SearchViewModel() }
        viewModel { AdvancedSearchViewModel() }
        viewModel { BookmarkListsViewModel() }

        // SupervisorJob keeps one failed child coroutine from cancelling the others in this shared
        // scope; its work runs on the IO dispatcher.
        single { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
        // The download list and queue persist as files under filesDir, in downloader/list and
        // downloader/queue.
        single<IDownloadListDb> { DownloadListFileDb(File(androidContext().filesDir, "downloader/list")) }
        single<IDownloadQueueStorage> { DownloadQueueFileStorage(File(androidContext().filesDir, "downloader/queue")) }
        single<IDiskStat> { AndroidDiskStat() }
        single {
            DownloadManager(get(), get(), get()).apply {
                // The partition count for new downloads is read from preferences once, when the
                // manager is first created, falling back to 4 when the key is absent; a later
                // change to the preference does not reach this instance through this line.
                getSettings().setNewDownloadPartitionCount(get<SharedPreferences>().getInt(Constants.DOWNLOAD_THREADS, 4))
            }
        }
        single { MainDownloadQueue(get(), get(), get()) }
        single { DownloadMonitor(get(), get(), get()) }
        single { DownloadFoldersRegistry() }
        single { DownloadManagerNotification(androidContext(), get(), get(), get(), get()) }
        single { DownloadServiceManager(androidContext(), get(), get()) }
        single { NotificationActionReceiver(androidContext(), get(), get(), get()) }
        single { MobileDataFlow(androidContext()) }
        single { NetworkChecker(androidContext()) }
        // Its eight dependencies are each resolved by type from the definitions above.
        single { AlmasMovieDownloadSystem(get(), get(), get(), get(), get(), get(), get(), get()) }

        // ExoPlayer allows one SimpleCache per folder, so a single instance owns cacheDir/player;
        // the evictor drops least recently used data once the cache exceeds 200 × 1024 × 1024 =
        // 209,715,200 bytes.
        single {
            SimpleCache(
                File(androidContext().cacheDir, "player"),
                LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
                StandaloneDatabaseProvider(androidContext())
            )
        }
        single { PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build() }
    }

    override fun onCreate() {
        super.onCreate()
        // androidContext is registered before the modules load, because the local definitions call
        // androidContext() when they are resolved. Reading appModule here runs its getter and
        // yields a fresh module object.
        startKoin {
            androidContext(this@App)
            modules(localModule, appModule)
        }
    }
}
