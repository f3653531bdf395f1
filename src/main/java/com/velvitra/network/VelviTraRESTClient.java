/*
 * Declares the content server's endpoints as a Retrofit 1 interface and hands out one shared proxy
 * for it. getTitan builds the proxy lazily, with a default Gson converter and a connection client
 * that swaps in TlsSocketFactory on every https connection. Callers pass country and language
 * codes into the path. Every method is void and asynchronous, so the parsed body or the failure
 * comes back only through the Callback.
 */
package com.velvitra.network;

import com.google.gson.Gson;
import com.velvitra.R;
import com.velvitra.application.ForeverApplication;
import com.velvitra.models.network.AppUpdateResponse;
import com.velvitra.models.network.BundlesResponse;
import com.velvitra.models.network.LocalesResponse;
import com.velvitra.models.network.ProductsResponse;
import com.velvitra.models.network.TitanReleasedCountriesResponse;
import com.velvitra.models.network.TrainingResponse;
import com.velvitra.models.network.UserDetailsResponse;
import com.velvitra.models.network.journey.JourneyResponce;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The content server's REST client. The base URL is the string resource content_server_url;
 * country and language travel in the path.
 */
public final class VelviTraRESTClient {

    /**
     * Cached proxy, written and read only inside the synchronized getTitan, so at most one is ever
     * built per class loader.
     */
    private static TitanApi titan;

    private VelviTraRESTClient() {
    }

    public interface TitanApi {
        /**
         * The nine label and content endpoints from here through user-screen all parse into
         * TrainingResponse, so their JSON must fit that one model.
         */
        @GET("/content/{country}/{language}/trainings")
        void getTitanTrainings(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/discover")
        void getTitanDiscover(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/downloads")
        void getTitanDownloads(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/faq")
        void getTitanFAQ(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/favorites")
        void getTitanFavoritesLabels(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/general")
        void getTitanGeneralLabels(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/home")
        void getTitanHome(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/products-labels")
        void getTitanProductsLabels(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/user-screen")
        void getTitanUserScreenLabels(@Path("country") String country, @Path("language") String language, Callback<TrainingResponse> callback);

        @GET("/content/{country}/{language}/products")
        void getProductsDetailsFromTitan(@Path("country") String country, @Path("language") String language, Callback<ProductsResponse> callback);

        /**
         * first-steps and announcements share BundlesResponse.
         */
        @GET("/content/{country}/{language}/first-steps")
        void getTitanFirstStepsToManager(@Path("country") String country, @Path("language") String language, Callback<BundlesResponse> callback);

        @GET("/content/{country}/{language}/announcements")
        void getTitanAnnouncements(@Path("country") String country, @Path("language") String language, Callback<BundlesResponse> callback);

        @GET("/content/{country}/{language}/journey")
        void getTitanJourney(@Path("country") String country, @Path("language") String language, Callback<JourneyResponce> callback);

        @GET("/content/{country}/{language}/app-update")
        void getTitanAppUpdateNotification(@Path("country") String country, @Path("language") String language, Callback<AppUpdateResponse> callback);

        /**
         * Takes no country or language; the body is a JSON array, hence the List type.
         */
        @GET("/released-countries")
        void getTitanReleasedCountries(Callback<List<TitanReleasedCountriesResponse>> callback);

        @GET("/locales")
        void getLocales(Callback<LocalesResponse> callback);

        /**
         * The FBO id is put into the path segment and is URL-encoded by default.
         */
        @GET("/users/{fboId}")
        void getUserDetails(@Path("fboId") String fboId, Callback<UserDetailsResponse> callback);
    }

    /**
     * Built once, on first use: the adapter holds no Context, only the base URL read then.
     */
    public static synchronized TitanApi getTitan() {
        if (titan == null) {
            // Gson with default settings maps JSON keys to model field names exactly, so renaming
            // a response field leaves that field null after parsing.
            titan = new RestAdapter.Builder()
                    .setEndpoint(ForeverApplication.getContext().getString(R.string.content_server_url))
                    .setConverter(new GsonConverter(new Gson()))
                    .setClient(new TlsUrlConnectionClient())
                    .build()
                    .create(TitanApi.class);
        }
        return titan;
    }

    /**
     * Limits https connections to TLS 1.1/1.2 through TlsSocketFactory; plain http is left as is.
     */
    private static final class TlsUrlConnectionClient extends UrlConnectionClient {
        /**
         * Wraps the platform default SSL factory as it is when this client is created; one wrapper
         * serves every connection.
         */
        private final TlsSocketFactory socketFactory =
                new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());

        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            // The socket factory has to be set here, before the connection connects;
            // HttpsURLConnection refuses the change once it is connected.
            HttpURLConnection connection = super.openConnection(request);
            // Plain http URLs give a non-https connection, which has no socket factory to set.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            }
            return connection;
        }
    }
}
