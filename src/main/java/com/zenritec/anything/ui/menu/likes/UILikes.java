package com.zenritec.anything.ui.menu.likes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.ui.menu.UIMenuPage;
import com.jalsator.widget.UIImage;
import com.google.inject.Inject;

/**
 * Likes page: one row per liked piece (its card and action word). Choosing one goes back to the
 * billboard with that piece next.
 */
public class UILikes extends UIMenuPage
{
    @Inject protected Model m_model;

    public UILikes(Context p_context)
    {
        super(p_context);
    }

    @Override
    protected void init()
    {
        super.init();

        ScrollView scroll = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        addView(scroll);

        for (final Content like : m_model.getLikes())
        {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.menu_likes_row, list, false);
            ((UIImage) row.findViewById(R.id.likeImage)).setURL(like.contentCardURL);
            ((TextView) row.findViewById(R.id.likeActionTxt)).setText(like.actionWord);
            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View p_view)
                {
                    choose(like);
                }
            });
            list.addView(row);
        }
    }

    /**
     * Puts the piece into the feed at the current place, then returns to the billboard, whose init
     * takes it as the next content and loads it once its ease ends.
     */
    protected void choose(Content p_content)
    {
        m_model.insertContent(p_content);
        EventManager.bus.post(new SetStateEvent(new BillboardState()));
    }
}
