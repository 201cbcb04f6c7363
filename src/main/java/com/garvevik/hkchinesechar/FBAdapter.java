/*
 * Shows HKCharFBModel entries as rows with the word in the bundled asset font and its English
 * text. Rows come from filteredArray, which is filled once in the constructor from a copy of the
 * caller's list, and both getItemCount and onBindViewHolder read it. setClickListener only stores
 * the listener, and the row views bound here have no click listeners attached.
 */
package com.garvevik.hkchinesechar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevik.hkchinesechar.classes.HKCharFBModel;

import java.util.ArrayList;
import java.util.List;

public class FBAdapter extends RecyclerView.Adapter<FBAdapter.CharViewHolder> {

    private static final String TAG = "FBAdapter";

    private Typeface hkFreeFonts;
    SharedPreferences mPrefs;
    List<HKCharFBModel> filteredArray;

    private FBItemClickListener clickListener;
    private Context mContext;
    private boolean isGrid;


    /**
     * An empty words list gives zero rows. The font asset is read once here and reused on every
     * bind.
     */
    public FBAdapter(Context context, List<HKCharFBModel> words) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        mContext = context;

        filteredArray = new ArrayList<>();
        filteredArray.addAll(words);

        hkFreeFonts = Typeface.createFromAsset(context.getAssets(), "fonts/hkfreefonts.ttf");

    }


    /**
     * Only notifies RecyclerView. filteredArray is not changed.
     */
    public void add(int position, String item) {
        notifyItemInserted(position);
    }

    /**
     * Like add, this only sends the notice; the entry at position stays in filteredArray.
     */
    public void remove(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public CharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fb, parent, false);


        // Every view type gets the same layout and a CharListView, which the cast in
        // onBindViewHolder depends on.
        return new CharListView(v);
    }

    // Define the method that allows the parent activity or fragment to define the listener
    public void setClickListener(FBItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    public static class CharViewHolder extends RecyclerView.ViewHolder {

        public CharViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds the word and English text views of one row.
     */
    public class CharListView extends CharViewHolder implements View.OnClickListener {

        public View layout;
        public TextView txtCi;
        public TextView txtEng;


        public CharListView(View v) {
            super(v);

            layout = v;

            txtCi = v.findViewById(R.id.txtCi);
            txtEng = v.findViewById(R.id.txtCiEng);
        }

        @Override
        public void onClick(View v) {

        }

    }

    @Override
    public void onBindViewHolder(final CharViewHolder holder, final int position) {

        // Both texts are set on every bind, so a recycled holder shows nothing from its previous
        // entry.
        HKCharFBModel entry = filteredArray.get(position);

        final CharListView vholder = ((CharListView) holder);

        Integer.parseInt(entry.getId());
        String ci          = entry.getCi();
        String eng         = entry.getEng();


        vholder.txtCi.setText(ci);
        vholder.txtEng.setText(eng);
        // Only the word gets the asset font.
        vholder.txtCi.setTypeface(hkFreeFonts);

    }


    @Override
    public int getItemCount() {
        return filteredArray.size();
    }

    private static final int TYPE_GRID = 0;
    private static final int TYPE_LIST = 1;

    @Override
    public int getItemViewType(int position) {
            // isGrid is read instead of position, so every row has the same type.
            if (isGrid) {
                return TYPE_GRID;
            } else {
                return TYPE_LIST;
            }
    }


}
