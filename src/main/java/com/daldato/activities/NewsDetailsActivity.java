/*
 * Shows a single news item passed in as a JSON string in the "news" intent extra. onCreate binds
 * the views, decodes the extra with Gson into currentNews, and then calls bindData to fill the
 * title, the formatted date, the optional image and the scrollable description. The back arrow
 * goes to onBackPressed. The share button starts out invisible, but it still has a listener that
 * sends a plain-text link built from the news id through a chooser.
 */
package com.daldato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.model.News;
import com.daldato.utils.GenericUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class NewsDetailsActivity extends BaseActivity {

    /**
     * Set only from the "news" extra in onCreate, and read by bindData and by the share listener.
     */
    News currentNews;

    @Bind(R.id.back_imageview)
    ImageView backImageView;

    @Bind(R.id.news_share_imageview)
    ImageView newsShareImage;

    @Bind(R.id.toolbar_title)
    TextView titleTextView;

    @Bind(R.id.news_date_textview)
    TextView dateTextView;

    @Bind(R.id.news_imageview)
    ImageView newsImageView;

    @Bind(R.id.news_desc_textview)
    TextView descTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // Must follow setContentView so that the @Bind ids resolve against the inflated layout.
        ButterKnife.bind(this);

        // INVISIBLE hides the share button but keeps its space in the toolbar, unlike GONE.
        newsShareImage.setVisibility(View.INVISIBLE);

        if (getIntent().getStringExtra("news") != null) {
            Gson gson= new Gson();

            currentNews= gson.fromJson(getIntent().getStringExtra("news"),News.class);
        }

        // Lets the description TextView scroll its own text when the text is longer than the view.
        descTextView.setMovementMethod(new ScrollingMovementMethod());

        // Runs after currentNews is decoded, because bindData reads every field from it.
        bindData();

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        newsShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is a fixed host path with the news id appended, so an id of 42
                // ends in "/news/42".
                String sharingUrl= "http://www.sharehost.example/news/"+currentNews.getId();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharingUrl);
                sendIntent.setType("text/plain");
                // The chooser title comes from a string resource, and the user picks the target
                // app on each share.
                Intent chooser = Intent.createChooser(sendIntent, getString(R.string.share_item_using));
                startActivityForResult(chooser, 1000);
            }
        });
    }

    private void bindData(){

        titleTextView.setText(currentNews.getTitle());


        // The date pattern comes from a string resource and the locale from GenericUtils, so the
        // date format follows the app language.
        SimpleDateFormat sdf= new SimpleDateFormat(getString(R.string.view_date_format), GenericUtils.getLocale());
        dateTextView.setText(sdf.format(currentNews.getDate()));

        // Picasso is called only for a non-null, non-empty URL; otherwise the image view keeps
        // whatever the layout gives it.
        if (currentNews.getImageUrl()!=null && currentNews.getImageUrl().length()>0){
            Picasso.with(this).load(currentNews.getImageUrl()).into(newsImageView);
        }

        descTextView.setText(currentNews.getDescription());


    }


}
