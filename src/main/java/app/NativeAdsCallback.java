/*
 * Retrofit callback for the house-app list request: on a reply with items it fills the home
 * screen's horizontal R.id.myads row with a MyadAdapter, holding only the activity whose views it
 * changes.
 */
package app;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirato.editor.MainActivity;
import com.mirato.editor.R;
import com.mirato.editor.adapter.MyadAdapter;
import com.mirato.editor.adapter.myadsmodel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the house-app list from the server in a row on the home screen; an empty or failed reply
 * shows nothing.
 */
public class NativeAdsCallback implements Callback<List<myadsmodel>> {
    private final MainActivity activity;

    public NativeAdsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<List<myadsmodel>> call, Response<List<myadsmodel>> response) {
        List<myadsmodel> apps = response.body();
        if (apps == null || apps.isEmpty()) {
            return;
        }
        // The row is looked up when the reply arrives, so the activity's layout must already be
        // set by then.
        RecyclerView recyclerView = activity.findViewById(R.id.myads);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new MyadAdapter(activity, apps));
    }

    @Override
    public void onFailure(Call<List<myadsmodel>> call, Throwable t) {
        // Failures are only printed; the row is left as it was.
        t.printStackTrace();
    }
}
