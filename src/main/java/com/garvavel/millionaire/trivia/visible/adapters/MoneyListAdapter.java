/*
 * Shows the prize ladder in a RecyclerView, one row per TriviaStatus in the list handed to the
 * constructor, which is held by reference. onCreateViewHolder and onBindViewHolder hand off to
 * inflateHolder and bindHolder, and the cast in onBindViewHolder holds because inflateHolder
 * creates every holder. Each bind sets the row's visibility, its currency text, the highlight for
 * the current step, the checkpoint icon, and a text size and opacity that fade with the row's
 * distance.
 */
package com.garvavel.millionaire.trivia.visible.adapters;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garvavel.millionaire.trivia.R;
import com.garvavel.millionaire.trivia.utility.TriviaStatus;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MoneyListAdapter extends RecyclerView.Adapter {
    private List<TriviaStatus> items;

    public MoneyListAdapter( List<TriviaStatus> items){
        super();
        this.items = items;
    }

    @Override
    public int getItemCount( ) {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i ) {
        // The view type is ignored, so every row uses the same money_list_entity layout.
        return inflateHolder( viewGroup,i );
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int i ) {
        bindHolder( (MoneyViewHolder) viewHolder,i );
    }

    public void bindHolder( MoneyViewHolder holder, int i ){
        TriviaStatus questionEntity = items.get( i );

        // A negative value hides the row with INVISIBLE, so it keeps its slot in the list instead
        // of collapsing.
        if(questionEntity.getValue() < 0){
            holder.root.setVisibility( View.INVISIBLE );
        }else{
            holder.root.setVisibility( View.VISIBLE );
        }
        // Formats with the device locale's currency, so 1000 shows as $1,000.00 under a US locale.
        holder.name.setText( NumberFormat.getCurrencyInstance( Locale.getDefault()).format( questionEntity.getValue() ));
        if(questionEntity.getCurrent()){
            // Only the current row is highlighted and faded in, and this runs on every bind of
            // that row; the else branch clears the background because holders are reused and would
            // otherwise keep an old highlight.
            holder.root.setBackgroundResource( R.drawable.worth_list_selected );
            YoYo.with( Techniques.FadeIn ).playOn( holder.root );
        }else{
            holder.root.setBackgroundResource( 0 );

        }

        if(questionEntity.getCheckpoint()){
            holder.avatar.setVisibility( View.VISIBLE );
        }else{
            holder.avatar.setVisibility( View.INVISIBLE );
        }

        // Distance 0 gets the largest, fully opaque text. Each greater distance is smaller and
        // more transparent. Distance 4 and above, or a negative one, all share the smallest style.
        if(questionEntity.getDistance() == 0){
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            holder.name.setTextSize( TypedValue.COMPLEX_UNIT_PX, holder.name.getContext().getResources().getDimension(R.dimen._22ssp) );
            holder.name.setTextColor( holder.name.getResources().getColor( R.color.colorWhiteTransparent100 ) );
        }else if(questionEntity.getDistance() == 1){
            holder.name.setTextSize( TypedValue.COMPLEX_UNIT_PX, holder.name.getContext().getResources().getDimension(R.dimen._18ssp) );
            holder.name.setTextColor( holder.name.getResources().getColor( R.color.colorWhiteTransparent80 ) );

        }else if (questionEntity.getDistance() == 2){
            holder.name.setTextSize( TypedValue.COMPLEX_UNIT_PX, holder.name.getContext().getResources().getDimension(R.dimen._16ssp) );
            holder.name.setTextColor( holder.name.getResources().getColor( R.color.colorWhiteTransparent60 ) );
        }else if(questionEntity.getDistance() == 3){
            holder.name.setTextSize( TypedValue.COMPLEX_UNIT_PX, holder.name.getContext().getResources().getDimension(R.dimen._14ssp) );
            holder.name.setTextColor( holder.name.getResources().getColor( R.color.colorWhiteTransparent40 ) );
        }else{
            holder.name.setTextSize( TypedValue.COMPLEX_UNIT_PX, holder.name.getContext().getResources().getDimension(R.dimen._12ssp) );
            holder.name.setTextColor( holder.name.getResources().getColor( R.color.colorWhiteTransparent20 ) );
        }
    }

    public MoneyViewHolder inflateHolder( ViewGroup viewGroup, int i ){
        View view = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.money_list_entity, viewGroup, false);
        return new MoneyViewHolder( view );
    }
    static class MoneyViewHolder extends RecyclerView.ViewHolder{
        //View holder
        ImageView avatar;
        TextView name;
        View root;
        /**
         * Looks up the avatar and text views once per inflated row, so bindHolder does no lookups.
         */
        MoneyViewHolder( View itemView ){
            super( itemView );

            avatar = itemView.findViewById( R.id.ivAvatar );
            name = itemView.findViewById( R.id.tvPlayerName );
            root = itemView;
        }

    }
}
