package br.com.prinerex.ws.request;

import android.os.AsyncTask;

import br.com.prinerex.data.model.UserBrands;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.response.UserBrandsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Looks up the brands under which a login (params[0]) exists, before anyone is logged in.
 * The request runs synchronously here, in the background; callers take the result in
 * onPostExecute. It is an ArrayList, empty when the login is unknown or the server cannot be reached.
 */
public class BrandRequest extends AsyncTask<String, Void, List<UserBrands>> {

    @Override
    protected List<UserBrands> doInBackground(String... params) {
        List<UserBrands> brands = new ArrayList<>();
        try {
            UserBrandsRequest request = new Retrofit.Builder()
                    .baseUrl(WSClient.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(WSClient.getGSON()))
                    .build()
                    .create(UserBrandsRequest.class);
            Response<UserBrandsResponse> response = request.findAllBrands(params[0], TimeZone.getDefault().getID()).execute();
            if (response.isSuccessful() && response.body() != null && response.body().getUserBrands() != null) {
                brands.addAll(response.body().getUserBrands());
            } else {
                XLog.info("BrandRequest: no brands, HTTP " + response.code());
            }
        } catch (IOException e) {
            XLog.error("BrandRequest", e);
        }
        return brands;
    }
}
