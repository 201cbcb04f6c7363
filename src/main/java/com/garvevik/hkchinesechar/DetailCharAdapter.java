/*
 * Binds each HKCharModel entry to a row of the character detail list: its id, the character twice
 * (once in the bundled asset font), radical, stroke count, English text, two readings, an optional
 * second text field and an optional image fetched by file name. The constructor copies the
 * caller's list, so later changes to that list are not seen. getItemCount and onBindViewHolder
 * both read filteredArray, so any change to it must be paired with a matching notify call. Each
 * bind first cancels the image load its holder started earlier, then starts a new one whose
 * success callback alone shows the image.
 */
package com.garvevik.hkchinesechar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevik.hkchinesechar.classes.HKCharModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the character detail list. Rows are bound from filteredArray, while values
 * holds a second copy of the same input.
 */
public class DetailCharAdapter extends RecyclerView.Adapter<DetailCharAdapter.CharViewHolder> {

    private static final String TAG = "CharAdapter";

    /**
     * Loaded once in the constructor and reused on every bind, rather than read from the assets
     * per row.
     */
    private Typeface hkFreeFonts;
    private List<HKCharModel> values = new ArrayList<>();
    SharedPreferences mPrefs;
    /**
     * Source of both the row count and each bound entry; positions given to notify calls refer to
     * this list.
     */
    List<HKCharModel> filteredArray;

    private CiItemClickListener clickListener;
    private Context mContext;


    /**
     * Both lists receive their own copy of the entries, so an empty input gives an adapter with
     * zero rows. The font asset is read here, and Typeface.createFromAsset throws if it cannot be
     * loaded.
     */
    public DetailCharAdapter(Context context, List<HKCharModel> values) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.values.addAll(values);

        mContext = context;

        filteredArray = new ArrayList<>();
        filteredArray.addAll(values);

        hkFreeFonts = Typeface.createFromAsset(context.getAssets(), "fonts/hkfreefonts.ttf");

    }


    /**
     * Only tells RecyclerView that a row was inserted at position; item is not stored and
     * filteredArray is left as it is.
     */
    public void add(int position, String item) {
        notifyItemInserted(position);
    }

    /**
     * Only tells RecyclerView that the row at position was removed; filteredArray is left as it
     * is.
     */
    public void remove(int position) {
        notifyItemRemoved(position);
    }


    @Override
    public CharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_hkfreefonts, parent, false);

        // Every view type gets a CharListView, which onBindViewHolder relies on when it casts the
        // holder.
        return new CharListView(v);
    }

    // Define the method that allows the parent activity or fragment to define the listener
    public void setClickListener(CiItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    /**
     * Base holder named in the adapter's generic signature; it adds nothing to
     * RecyclerView.ViewHolder, and the rows themselves are its CharListView subclass.
     */
    public static class CharViewHolder extends RecyclerView.ViewHolder {

        public CharViewHolder(View itemView) {
            super(itemView);
        }

    }

    public class CharListView extends CharViewHolder implements View.OnClickListener {

        public View layout;
        public TextView imgIcon;
        public TextView txtIdx;
        public TextView txtPinYin;
        public TextView txtJutping;
        public TextView txtEng;
        public TextView txtChar;
        public TextView txtRadical;
        public TextView txtStroke;
        public TextView txtSC;
        public TextView labelSC;
        public TextView labelVar;
        public ImageView imgVar;
        /**
         * Target of the image load this holder last started; null until the first bind with a
         * non-empty vgif, and replaced on each such bind.
         */
        public Target<Bitmap> imgVarTarget;


        public CharListView(View v) {
            super(v);

            layout = v;

            txtIdx = v.findViewById(R.id.idx);
            txtChar = v.findViewById(R.id.hkxchar);
            txtRadical = v.findViewById(R.id.radical);
            txtStroke = v.findViewById(R.id.stroke);
            txtPinYin = v.findViewById(R.id.textPinYinDetail);
            txtJutping = v.findViewById(R.id.textJutpingDetail);
            txtEng = v.findViewById(R.id.txtEng);
            txtSC = v.findViewById(R.id.txtSC);
            labelVar = v.findViewById(R.id.labelVar);
            labelSC = v.findViewById(R.id.labelSC);
            imgIcon = v.findViewById(R.id.hkfreefonts);
            imgVar    = v.findViewById(R.id.imgVar);


            // The whole row and three of its views all send their clicks to this holder's onClick.
            v.setOnClickListener(this);
            txtPinYin.setOnClickListener(this);
            txtJutping.setOnClickListener(this);
            imgIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }
    }



    /**
     * Reads the entry at position in filteredArray and writes its fields into the holder's views.
     * Each text set here for every entry overwrites what a recycled holder showed for an earlier
     * entry.
     */
    @Override
    public void onBindViewHolder(final CharViewHolder holder, final int position) {

        // OBTENEMOS LA INFORMACION DE ESTE ELEMENTO
        HKCharModel entry = filteredArray.get(position);

        final CharListView vholder = ((CharListView) holder);

        Integer.parseInt(entry.getId());
        String hkchar      = entry.getHkchar();
        String rad         = entry.getRad();
        String stk         = entry.getStk();
        String sc          = entry.getSc();
        String vgif        = entry.getVgif();

        vholder.txtIdx.setText(entry.getId());
        vholder.txtChar.setText(hkchar);
        vholder.imgIcon.setText(hkchar);
        vholder.txtRadical.setText(rad);
        // The stroke count is shown followed by a space and a fixed suffix, so an stk of "12"
        // gives "12" plus that suffix.
        vholder.txtStroke.setText(stk + " 畫");

        vholder.txtEng.setText(entry.getEng());

        String py          = entry.getPy();
        // An empty reading shows the str_no_sound string instead of the prefixed value; a null py
        // would throw on length().
        if (py.length() > 0) {
            vholder.txtPinYin.setText("普: " + py);
        } else {
            vholder.txtPinYin.setText(mContext.getResources().getString(R.string.str_no_sound));
        }
        String jyp         = entry.getJyp();
        if (jyp.length() > 0) {
            vholder.txtJutping.setText("粵: "+jyp);
        } else {
            vholder.txtJutping.setText(mContext.getResources().getString(R.string.str_no_sound));
        }


        vholder.imgIcon.setTypeface(hkFreeFonts);

        // INVISIBLE rather than GONE keeps the label and the value taking up their space whether
        // or not sc is set. The text is also cleared so that a recycled holder shows no stale
        // value.
        if (sc.length() > 0) {
            vholder.txtSC.setText(sc);
            vholder.labelSC.setVisibility(View.VISIBLE);
            vholder.txtSC.setVisibility(View.VISIBLE);
        } else {
            vholder.txtSC.setText("");
            vholder.labelSC.setVisibility(View.INVISIBLE);
            vholder.txtSC.setVisibility(View.INVISIBLE);
        }

        // The load this holder started for the row it showed before is cancelled, so its image
        // can't land on this row.
        Glide.with(mContext).clear(vholder.imgVarTarget);
        // A non-empty vgif is appended to a fixed base address to form the image URL; an empty one
        // hides the image and its label at once.
        if (vgif.length() > 0) {
            String vname = "https://www.edbchinese.hk/EmbziciwebRes/YiTiZi_gif/"+vgif;

            try {

                // preload() does not bind to imgVar; the callbacks run on the main thread, where
                // the toast and the view calls need to be. The view is updated only inside
                // onResourceReady. The image and label stay as they were until the load succeeds.
                // The target is kept so that a rebind of this holder can cancel it.
                vholder.imgVarTarget = Glide.with(mContext)
                        .asBitmap()
                        .load(vname)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // A toast is shown for each failed load. Returning false lets
                                // Glide go on with its own failure handling.
                                Toast.makeText(mContext, "unexpected_error_occurred_try_again", Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                vholder.imgVar.setImageBitmap(resource);
                                vholder.imgVar.setVisibility(View.VISIBLE);
                                vholder.labelVar.setVisibility(View.VISIBLE);

                                // Returning false lets the preload target receive the bitmap as
                                // well.
                                return false;
                            }
                        })
                        .preload();


            } catch (Exception ex) {
                // A failure while building or starting the request is only logged, and the row
                // keeps whatever image state it had.
                ex.printStackTrace();
                Log.e("IO", "IO" + ex);

            }

        } else {
            vholder.imgVar.setVisibility(View.INVISIBLE);
            vholder.labelVar.setVisibility(View.INVISIBLE);
        }


        Integer.valueOf(entry.getStk());
        // Each bind installs a fresh listener on txtChar, which replaces the one set by an earlier
        // bind of this holder.
        vholder.txtChar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });


    }


    @Override
    public int getItemCount() {
        // Counts filteredArray, not values.
        return filteredArray.size();
    }


    /**
     * Looks up a drawable resource id by name in this app's package; getIdentifier returns 0 when
     * no drawable has that name.
     */
    public int getImage(String imageName) {

        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }




}
