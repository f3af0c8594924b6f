// Stand-in for Google Play services maps (com.google.android.gms.maps.SupportMapFragment): the
// real library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is a plain coloured view showing its {@link GoogleMap}'s lines and markers.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map());
        map().setView(view);
        return view;
    }

    /**
     * Posts {@link OnMapReadyCallback#onMapReady} with this fragment's map to the main looper.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap googleMap = map();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(requireContext().getResources());
        }
        return map;
    }

    private static class MapView extends View {
        private final GoogleMap map;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(GoogleMap.BACKGROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas, getWidth(), getHeight());
        }
    }
}
