/*
 * Loads the first page of a category's book list off the main thread while animating a loading
 * layout. onPreExecute grows and fades in the layout, and doInBackground resets the activity's
 * page to 0 and stores the result code of loadFirstPage. onPostExecute then hides the layout,
 * shows or hides the load-more footer according to the result count, sends the code to the update
 * handler and refreshes the adapter. The page and the result live in activity fields that the
 * load-more and reload tasks also use.
 */
package com.lorvitec.Book2;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class CategoryLoadTask extends AsyncTask
{

    final CategoryBookListActivity activity;

    CategoryLoadTask(CategoryBookListActivity cateActivity)
    {
        super();
        this.activity = cateActivity;
    }

    /**
     * Runs on the background thread. The page is reset to 0 first, so later load-more steps count
     * up from 0.
     */
    protected Integer loadInBackground(Void voids[])
    {
        this.activity.page = 0;
        this.activity.loadResult = this.activity.loadFirstPage();
        return Integer.valueOf(this.activity.loadResult);
    }

    protected void showResult(Integer integer)
    {
        // The loading layout shrinks and fades out over 1 s and is then made invisible.
        ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F);
        scaleanimation.setDuration(1000L);
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        alphaanimation.setDuration(1000L);
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(alphaanimation);
        this.activity.loadingLayout.setAnimation(animationset);
        this.activity.loadingLayout.setVisibility(View.INVISIBLE);
        // Fewer than 20 results means no further page, for example 12 results. 20 or more allows
        // loading more. A null or empty result leaves the load-more footer as it was.
        if(this.activity.results != null && this.activity.results.size() > 0)
            if(this.activity.results.size() < 20)
                this.activity.pullDownListView.setLoadMoreVisible(false);
            else
                this.activity.pullDownListView.setLoadMoreVisible(true);
        // Sends the code stored in the activity, which loadInBackground set to the same value that
        // was passed in here.
        this.activity.updateHandler.sendEmptyMessage(this.activity.loadResult);
        this.activity.refreshAdapter();
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The raw AsyncTask signature is bridged to the typed helpers by casting.
        return loadInBackground((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        showResult((Integer)obj);
    }

    @Override
    protected void onPreExecute()
    {
        // The loading layout grows and fades in over 1 s.
        ScaleAnimation scaleanimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);
        scaleanimation.setDuration(1000L);
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        alphaanimation.setDuration(1000L);
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(alphaanimation);
        this.activity.loadingLayout.setAnimation(animationset);
        this.activity.loadingLayout.setVisibility(View.VISIBLE);
    }
}
