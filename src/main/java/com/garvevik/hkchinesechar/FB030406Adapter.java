/*
 * Shows a list of HKCharFB030406Model entries, each as a row with the word in the bundled asset
 * font, its English text and two readings. A tap on either reading is passed to the listener set
 * by setClickListener, together with the entry at the holder's current position. Rows are read
 * from filteredArray, a copy made in the constructor, so the caller's list can change without
 * affecting what is shown. Any change to filteredArray needs a matching notify call.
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

import com.garvevik.hkchinesechar.classes.HKCharFB030406Model;

import java.util.ArrayList;
import java.util.List;

public class FB030406Adapter extends RecyclerView.Adapter<FB030406Adapter.CharViewHolder> {

    private static final String TAG = "CharAdapter";

    private Typeface hkFreeFonts;
    private List<HKCharFB030406Model> values = new ArrayList<>();
    SharedPreferences mPrefs;
    List<HKCharFB030406Model> filteredArray;

    private FB030406ItemClickListener clickListener;
    private Context mContext;
    private boolean isGrid;


    /**
     * Copies words into both lists. The font is read once here and reused for every row.
     */
    public FB030406Adapter(Context context, List<HKCharFB030406Model> words) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        values.addAll(words);

        mContext = context;

        filteredArray = new ArrayList<>();
        filteredArray.addAll(words);

        hkFreeFonts = Typeface.createFromAsset(context.getAssets(), "fonts/hkfreefonts.ttf");

    }


    /**
     * Only tells RecyclerView about the insertion; item is not stored and filteredArray is not
     * changed.
     */
    public void add(int position, String item) {
        notifyItemInserted(position);
    }

    /**
     * Only tells RecyclerView about the removal; filteredArray is not changed.
     */
    public void remove(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public CharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fb030406, parent, false);

        // Every row uses the same layout and holder, so the type from getItemViewType does not
        // change what is inflated.
        return new CharListView(v);
    }

    // Define the method that allows the parent activity or fragment to define the listener
    public void setClickListener(FB030406ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    public static class CharViewHolder extends RecyclerView.ViewHolder {

        public CharViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds the four text views of one row and routes taps on the two reading views to the
     * adapter's listener.
     */
    public class CharListView extends CharViewHolder implements View.OnClickListener {

        public View layout;
        public TextView txtCi;
        public TextView txtEng;
        public TextView txtPinYin;
        public TextView txtJutping;


        public CharListView(View v) {
            super(v);

            layout = v;

            txtCi = v.findViewById(R.id.txtCiFB030406);
            txtEng = v.findViewById(R.id.txtCiEngFB030406);
            txtPinYin = v.findViewById(R.id.txtCiPYFB030406);
            txtJutping = v.findViewById(R.id.txtCiJYPFB030406);

            // Only the two reading views forward taps; the word and English views get no listener
            // here.
            txtPinYin.setOnClickListener(this);
            txtJutping.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Clicks are ignored until setClickListener has been called, and while a layout is
            // pending, when getAdapterPosition is NO_POSITION (-1).
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The id of the tapped view decides the callback, so a tap on txtCiPYFB030406
                // calls txtPinYinClick and a tap on txtCiJYPFB030406 calls txtJutpingClick.
                if (v.getId() == R.id.txtCiPYFB030406) {
                    // The position is read again when the tap happens rather than cached at bind
                    // time, so it indexes the entry currently shown in this row.
                    clickListener.txtPinYinClick(v, filteredArray.get(getAdapterPosition()));

                } else if (v.getId() == R.id.txtCiJYPFB030406) {
                    clickListener.txtJutpingClick(v, filteredArray.get(getAdapterPosition()));

                }
            }

        }

    }

    @Override
    public void onBindViewHolder(final CharViewHolder holder, final int position) {

        // All four texts are set on every bind, so a recycled holder keeps nothing from an earlier
        // entry.
        HKCharFB030406Model entry = filteredArray.get(position);

        final CharListView vholder = ((CharListView) holder);

        Integer.parseInt(entry.getId());
        String ci          = entry.getCi();
        String py          = entry.getPy();
        String jyp         = entry.getJyp();
        String eng          = entry.getEng();

        vholder.txtCi.setText(ci);
        vholder.txtPinYin.setText(py);
        vholder.txtJutping.setText(jyp);
        vholder.txtEng.setText(eng);
        // Only the word uses the asset font; the other texts keep the layout's typeface.
        vholder.txtCi.setTypeface(hkFreeFonts);

    }


    @Override
    public int getItemCount() {
        return filteredArray.size();
    }

    /**
     * Values returned by getItemViewType. It reads isGrid and ignores position, so every row gets
     * the same type.
     */
    private static final int TYPE_GRID = 0;
    private static final int TYPE_LIST = 1;

    @Override
    public int getItemViewType(int position) {
            if (isGrid) {
                return TYPE_GRID;
            } else {
                return TYPE_LIST;
            }
    }




    public int getImage(String imageName) {

        // getIdentifier returns 0 when no drawable has that name in this package.
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }




}
