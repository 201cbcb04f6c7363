/*
 * Shows HKCharCiModel word entries as rows in a RecyclerView, each with the word, pinyin,
 * jyutping, an optional extra line and an English text. The constructor copies the entries into
 * values and filteredArray and loads a font from assets once, which is then applied to the word of
 * each row. Taps on a row's pinyin or jyutping are passed to the registered CiItemClickListener
 * together with the entry at the tapped row's current position.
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

import com.garvevik.hkchinesechar.classes.HKCharCiModel;

import java.util.ArrayList;
import java.util.List;

public class CiAdapter extends RecyclerView.Adapter<CiAdapter.CharViewHolder>{

    private static final String TAG = "CharAdapter";
    private List<HKCharCiModel> values = new ArrayList<>();
    /**
     * Rows shown and the list that click positions index. No code in this class replaces it, so it
     * keeps what the constructor built.
     */
    List<HKCharCiModel> filteredArray;
    private Context mContext;
    private boolean isGrid;
    /**
     * Loaded once per adapter instead of on every bind. createFromAsset throws if the font file is
     * missing from assets.
     */
    private Typeface hkFreeFonts;

    SharedPreferences mPrefs;

    /**
     * Null until setClickListener is called, and taps are ignored until then.
     */
    private CiItemClickListener clickListener;

    public void add(int position, String item) {
        notifyItemInserted(position);
    }

    public void remove(int position) {
        notifyItemRemoved(position);
    }


    /**
     * Both lists receive copies of the argument's elements, so later changes to the caller's list
     * are not seen here.
     */
    public CiAdapter( Context context, List<HKCharCiModel> values) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        this.values.addAll(values);
        this.mContext = context;
        filteredArray = new ArrayList<HKCharCiModel>();
        filteredArray.addAll(values);
        hkFreeFonts = Typeface.createFromAsset(context.getAssets(), "fonts/hkfreefonts" +
                ".ttf");
    }


    @Override
    public CharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
             LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Uses one layout whatever viewType is.
            View v = layoutInflater.inflate(R.layout.ci, parent, false);
            return new CharListView(v);

    }

    // allows clicks events to be caught
    public void setClickListener(CiItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(CharViewHolder holder, int position) {

        HKCharCiModel hkchar = filteredArray.get(position);

            // The cast always holds, because onCreateViewHolder only ever builds CharListView.
            final CharListView vholder = (CharListView) holder;
            Integer.parseInt(hkchar.getId());
            vholder.txtCi.setText(hkchar.getCi());
            vholder.txtPinYin.setText(hkchar.getPy());
            vholder.txtJutping.setText(hkchar.getJyp());
            // getRe() must be non-null. When it is empty the view is hidden; otherwise it is shown
            // again, as a recycled row may have been hidden.
            if (hkchar.getRe().length() >0) {
                vholder.txtRE.setText(hkchar.getRe());
                vholder.txtRE.setVisibility(View.VISIBLE);
            }
            else
                {
                    vholder.txtRE.setVisibility(View.GONE);

            }
            vholder.txtEng.setText(hkchar.getEng());
            // The font is set only on the word; the other texts keep their layout font.
            vholder.txtCi.setTypeface(hkFreeFonts);

        }

    @Override
    public int getItemCount() {

        return filteredArray.size();
    }


    public static class CharViewHolder extends RecyclerView.ViewHolder  {

        public CharViewHolder(View v) {
            super(v);

        }
    }

    public class CharListView extends CharViewHolder implements View.OnClickListener {


        public TextView txtCi;
        public TextView txtPinYin;
        public TextView txtEng;
        public TextView txtRE;
        public TextView txtJutping;
        public View layout;

        public CharListView(View v) {
            super(v);
            layout = v;
            txtCi = v.findViewById(R.id.txtCi);
            txtEng = v.findViewById(R.id.txtCiEng);
            txtPinYin  =v.findViewById(R.id.txtCiPY);
            txtJutping =v.findViewById(R.id.txtCiJYP);
            txtRE = v.findViewById(R.id.txtCiRe);
            // Only the pinyin and jyutping views are clickable, and onClick tells them apart by
            // view id.
            txtPinYin.setOnClickListener(this);
            txtJutping.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while a layout is pending, when getAdapterPosition is NO_POSITION, is ignored.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (view.getId() == R.id.txtCiPY) {
                    // The entry is looked up at tap time from getAdapterPosition, so it matches
                    // where the row is now, even if it moved after binding.
                    clickListener.txtPinYinClick(view,filteredArray.get(getAdapterPosition()));
                }
                else if (view.getId() == R.id.txtCiJYP) {
                    clickListener.txtJutpingClick(view,filteredArray.get(getAdapterPosition()));
                }
            }

        }
    }

    @Override
    public int getItemViewType(int position) {

        // isGrid keeps its default of false here, so every row reports type 1, and the layout
        // chosen does not depend on the type anyway.
        if (isGrid) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns the drawable id for the given name in this app's package, or 0 if there is none.
     */
    public int getImage(String imageName) {

        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }
}
