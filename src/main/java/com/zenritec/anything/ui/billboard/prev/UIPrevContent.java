/*
 * Shows the previous piece of content as an image with a rotating caption and like, share and
 * replay buttons, each acting through animations, sounds and event-bus posts. The caller passes
 * content to setData, which hides every control when the content ID changes. displayAnimation then
 * pops the controls in. A like click calls the action service, locks the "like" gesture and
 * animates before posting a LikeEvent. slideToLikes later slides a copy of the image away, may
 * reveal the post-like panel and releases that lock. The static SHOW_PRIVACY flag is set in init
 * when config is complete and is cleared by the next setData that shows new non-null content.
 */
package com.zenritec.anything.ui.billboard.prev;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenritec.anything.MainController;
import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.InsertContentEvent;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.events.ViewPrivacyEvent;
import com.zenritec.anything.services.ContentActionService;
import com.jalsator.animation.AnimatorListener;
import com.jalsator.sound.SoundManager;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;

public class UIPrevContent extends UIComponent
{
	protected UIImage m_uiImage;
	protected ImageButton m_likeBtn;
	protected ImageButton m_shareBtn;
	protected ImageButton m_replayBtn;
	protected TextView m_uiTitleTxt;
	protected TextView m_likedLabel;
	protected Content m_data;
	/**
	 * Starts from the model's liked state for the current content and only ever turns true through
	 * a like click. Once true, further like clicks do nothing.
	 */
	protected Boolean m_isLiked = false;
	/**
	 * Set by a replay click, so the setData that follows keeps the "REPLAY" label and selected
	 * replay button instead of resetting them. init sets it to false before any click can happen.
	 */
	protected Boolean m_replaying;
	/**
	 * Static, so it is shared by every instance. It is read and cleared by the first setData that
	 * loads new non-null content, making the privacy frame appear once.
	 */
	public static boolean SHOW_PRIVACY = false;
	
	/**
	 * Captions are handed out in order by getPostText and wrap at the end of the list.
	 */
	protected ArrayList<String> m_postText = new ArrayList<String>(Arrays.asList("That Just Happened", "Boom!", "Worth It", "That\u2019s What\u2019s Up!","What The What?", "Oh, Dang!", "Did You See That?", "No Way!", "No Big Deal", "Bam!", "That\u2019s Like, Whoa!", "That\u2019s Bananas", "Nailed It", "Are You CN This?", "Say What?", "What The Huh?", "Anything Goes!"));

	protected int m_postTextIndex = 0;
	
	@Inject
	protected Model m_model;
	@Inject
	protected SoundManager m_soundMgr;
	@Inject
	protected ContentActionService m_contentActionService;
	
	public UIPrevContent(Context context)
	{
		super(context);
	}
	
	public UIPrevContent(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public UIPrevContent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setData(Content content)
	{
		// A replay posts InsertContentEvent, which presumably leads back here. The check keeps the
		// replay feedback visible through that call and clears the flag for later calls.
		if(!m_replaying)
		{
			m_replayBtn.setSelected(false);
			m_likedLabel.setVisibility(View.INVISIBLE);
			m_likedLabel.setScaleY(0);
		}
		
		m_replaying = false;
		m_uiImage.setURL(m_model.getPreviousBitmapPath());
		m_shareBtn.setSelected(false);
		// Any null on either side, or a different contentID, counts as new content. For example,
		// setData(null) after real content resets the layout and leaves m_data null.
		if(m_data == null || content == null || !m_data.contentID.equals(content.contentID))
		{
			m_replayBtn.setSelected(false);
			m_uiImage.setVisibility(View.INVISIBLE);
			m_likeBtn.setVisibility(View.INVISIBLE);
			m_shareBtn.setVisibility(View.INVISIBLE);
			m_replayBtn.setVisibility(View.INVISIBLE);
			m_uiTitleTxt.setVisibility(View.INVISIBLE);
			m_likedLabel.setVisibility(View.INVISIBLE);
			m_likedLabel.setScaleY(0);
					
			// When content is null, the privacy frame is left as it was and only the like and
			// post-like layouts below are reset.
			m_data = content;
			if(content != null)
			{
				m_uiImage.setVisibility(View.VISIBLE);
				m_uiTitleTxt.setText(getPostText().toUpperCase());
				m_isLiked = m_model.isContentLiked(m_data.contentURL);
				m_likeBtn.setSelected(m_isLiked);
				
				View privacyFrame = findViewById(R.id.privacyFrame);
				privacyFrame.setVisibility(SHOW_PRIVACY ? View.VISIBLE : View.INVISIBLE);
				// Cleared right after use so the privacy frame shows only for the first content
				// loaded after a config-complete init.
				SHOW_PRIVACY = false;
			}
			
			// Undoes the slide and rotation left by showPostLike, so the like controls face front
			// again for the next content.
			View likeLayout = findViewById(R.id.like_layout);
			likeLayout.setRotationY(0);
			likeLayout.setX(0);
			
			UIPostLike postLikeLayout = (UIPostLike) findViewById(R.id.postlike_layout);
			postLikeLayout.setData(m_data);
			postLikeLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	protected String getPostText()
	{
		// Cycles through the 17 captions. At index 16 it returns "Anything Goes!" and the index
		// wraps to 0 through the modulo.
		String postText = m_postText.get(m_postTextIndex);
		m_postTextIndex++;
		m_postTextIndex %= m_postText.size();
		
		return postText;
	}

	@Override
	protected void init()
	{
		super.init();
		
		// Registers with the event bus before the layout is inflated. The click handlers below
		// post InsertContentEvent, ViewPrivacyEvent and, after the like animation, LikeEvent on
		// the same bus.
		EventManager.bus.register(this);
		
		setContentView(R.layout.billboard_prev);
		
		m_uiImage = (UIImage) findViewById(R.id.image);
		
		m_likeBtn = (ImageButton) findViewById(R.id.likeBtn);
		m_shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		m_replayBtn = (ImageButton) findViewById(R.id.replayBtn);
		m_uiTitleTxt = (TextView) findViewById(R.id.titleTxt);
		m_likedLabel = (TextView) findViewById(R.id.likedLabel);
		
		m_replaying = false;
		
		m_likeBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(!m_isLiked)
				{
					// When offline, the service call is skipped, but the button is still marked
					// liked locally, with sound and animation.
					if(!m_model.getIsOffline())
					{
						// The service receives the model's previous content rather than m_data.
						m_contentActionService.like(getContext(), m_model.getPreviousContent());
					}
						
					m_soundMgr.playByResourceID(R.raw.sound_selectinglike_splitscreen);
					
					m_isLiked = true;

					((MainController) MainController.activity).setGestureLock("like", true);

					// For the intro content, m_data's URL is swapped in place for the intro like
					// URL before the LikeEvent carries it.
					if(m_data.contentURL.equals(m_model.getIntroContent().contentURL))
					{
						m_data.contentURL = m_model.getIntroLikeContentURL();
					}
					animateToLiked();
				}
			}
		});

		m_shareBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				doShare();
			}
		});

		m_replayBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A selected replay button blocks repeat replays until setData clears the
				// selection.
				if(!m_model.getGestureLocked() && !m_replayBtn.isSelected())
				{
					m_replayBtn.setSelected(true);
					m_replaying = true;
					animateReplay();

					EventManager.bus.post(new InsertContentEvent(m_data));
				}
			}
		});
		
		if(m_model.getConfigComplete())
		{
			SHOW_PRIVACY = true;
		}
		View privacyFrame = findViewById(R.id.privacyFrame);
		privacyFrame.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventManager.bus.post(new ViewPrivacyEvent());
			}
		});
		
		UIPostLike postLikeLayout = (UIPostLike) findViewById(R.id.postlike_layout);
		postLikeLayout.setVisibility(View.INVISIBLE);
	}
	
	protected void doShare()
	{
		final String deepLinkPath = m_model.getDeepLinkPath();
		// Fills the "${ID}" placeholder in the model's deep-link template with the previous
		// content's ID. The result is copied to the clipboard as plain text.
		String url = deepLinkPath.replace("${ID}", m_model.getPreviousContent().contentID);
		
		Log.d("UIPrevContent", "share url: "+url);
		
		ClipData clip = ClipData.newPlainText("Shared from Example Studio", url);
		ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setPrimaryClip(clip);
		
		// The listener passed here adds nothing beyond its base class behaviour when the animation
		// ends.
		flipShareBtn(new AnimatorListener()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
			}
		});
		
		m_likedLabel.setScaleY(0);
		m_likedLabel.setText("LINK COPIED");
		m_likedLabel.setVisibility(View.VISIBLE);

		// The "LINK COPIED" label grows vertically from 0 to full height over 500 ms.
		ObjectAnimator anim = ObjectAnimator.ofFloat(m_likedLabel, "scaleY", 0, 1);
		anim.setDuration(500);
		anim.start();
	}

	protected void flipShareBtn(AnimatorListener listener)
	{
		// Two 300 ms halves played one after the other, 600 ms in total. The button becomes
		// selected at the 180° midpoint, so the second half of the turn shows the selected state.
		ObjectAnimator first = ObjectAnimator.ofFloat(m_shareBtn, "rotationX", 0, 180);
		first.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);

				m_shareBtn.setSelected(true);
			}
		});
		first.setDuration(300);

		ObjectAnimator second = ObjectAnimator.ofFloat(m_shareBtn, "rotationX", 180, 360);
		second.setDuration(300);

		AnimatorSet anim = new AnimatorSet();
		anim.playSequentially(first, second);
		// The caller's listener is attached to the whole set, so it fires only after both halves.
		anim.addListener(listener);
		anim.start();
	}
	
	protected void animateReplay()
	{
		m_likedLabel.setScaleY(0);
		m_likedLabel.setVisibility(View.VISIBLE);
		m_likedLabel.setText("REPLAY");

		ObjectAnimator likedLabelAnim = ObjectAnimator.ofFloat(m_likedLabel, "scaleY", 0, 1);
				
		// Centring the pivot makes the 360° turn spin in place instead of swinging around a
		// corner.
		m_replayBtn.setPivotX(m_replayBtn.getWidth() / 2);
		m_replayBtn.setPivotY(m_replayBtn.getHeight() / 2);
		ObjectAnimator rotate = ObjectAnimator.ofFloat(m_replayBtn, "rotation", 0, 360);
		
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(likedLabelAnim, rotate);
		// Setting the duration on the set applies 500 ms to both the label growth and the button
		// spin.
		anim.setDuration(500);
		anim.start();
	}

	public void displayAnimation()
	{
		if(m_data != null)
		{
			m_likeBtn.setVisibility(View.VISIBLE);
			m_shareBtn.setVisibility(View.VISIBLE);
			m_replayBtn.setVisibility(View.VISIBLE);
			m_uiTitleTxt.setVisibility(View.VISIBLE);
			
			ObjectAnimator titleScaleX = ObjectAnimator.ofFloat(m_uiTitleTxt, "scaleX", 0, 1);
			ObjectAnimator titleScaleY = ObjectAnimator.ofFloat(m_uiTitleTxt, "scaleY", 0, 1);
			
			ObjectAnimator likeBtnScaleX = ObjectAnimator.ofFloat(m_likeBtn, "scaleX", 0, 1);
			ObjectAnimator likeBtnScaleY = ObjectAnimator.ofFloat(m_likeBtn, "scaleY", 0, 1);

			ObjectAnimator shareBtnScaleX = ObjectAnimator.ofFloat(m_shareBtn, "scaleX", 0, 1);
			ObjectAnimator shareBtnScaleY = ObjectAnimator.ofFloat(m_shareBtn, "scaleY", 0, 1);

			ObjectAnimator replayBtnScaleX = ObjectAnimator.ofFloat(m_replayBtn, "scaleX", 0, 1);
			ObjectAnimator replayBtnScaleY = ObjectAnimator.ofFloat(m_replayBtn, "scaleY", 0, 1);

			AnimatorSet anim = new AnimatorSet();
			
			// A liked item shows the "LIKED" label at once. Its like button grows only
			// horizontally, matching animateToLiked, and the overshoot is applied only to the
			// title.
			if(m_isLiked)
			{
				// set the liked label to initial state
				m_likedLabel.setScaleY(0);
				m_likedLabel.setVisibility(View.VISIBLE);
				m_likedLabel.setText("LIKED");

				// set the like btn to initial state
				m_likeBtn.setScaleX(0);
				m_likeBtn.setSelected(true);
				
				ObjectAnimator likedLabelAnim = ObjectAnimator.ofFloat(m_likedLabel, "scaleY", 0, 1);
				ObjectAnimator likeBtnAnim = ObjectAnimator.ofFloat(m_likeBtn, "scaleX", 0, 1);
				
				titleScaleX.setInterpolator(new OvershootInterpolator());
				titleScaleY.setInterpolator(new OvershootInterpolator());
				anim.playTogether(titleScaleX, titleScaleY, likedLabelAnim, likeBtnAnim, shareBtnScaleX, shareBtnScaleY, replayBtnScaleX, replayBtnScaleY);
			}
			else
			{
				// When not liked, the overshoot is set on the whole set, so every control pops
				// slightly past full size before settling.
				anim.setInterpolator(new OvershootInterpolator());
				anim.playTogether(titleScaleX, titleScaleY, likeBtnScaleX, likeBtnScaleY, shareBtnScaleX, shareBtnScaleY, replayBtnScaleX, replayBtnScaleY);
			}

			m_soundMgr.playByResourceID(R.raw.sound_heartpopsup_splitscreen);
			anim.start();
		}
	}
	
	protected void animateToLiked()
	{
		// set the liked label to initial state
		m_likedLabel.setScaleY(0);
		m_likedLabel.setVisibility(View.VISIBLE);
		m_likedLabel.setText("LIKED");

		// set the like btn to initial state
		m_likeBtn.setScaleX(0);
		m_likeBtn.setSelected(true);
		
		ObjectAnimator likedLabelAnim = ObjectAnimator.ofFloat(m_likedLabel, "scaleY", 0, 1);
		ObjectAnimator likeBtnAnim = ObjectAnimator.ofFloat(m_likeBtn, "scaleX", 0, 1);
		
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(likedLabelAnim, likeBtnAnim);
		// LikeEvent is posted only after the like animation finishes, and it carries m_data, which
		// may already have the intro URL swapped in.
		anim.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				EventManager.bus.post(new LikeEvent(m_data));
			}
		});
		anim.start();
	}
	
	public void slideToLikes()
	{
		// A temporary copy of the image is laid over the component and moved left by the
		// component's full width. For a 400 px wide view it ends at translationX -400.
		final UIImage image = new UIImage(getContext());
		image.setURL(m_model.getPreviousBitmapPath());
		addView(image);
		
		ObjectAnimator slide = ObjectAnimator.ofFloat(image, "translationX", 0, -getWidth());
		slide.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The copy is removed once it is off screen. The post-like panel opens only when
				// postLikeURL is non-null and non-empty, and the "like" gesture lock is released
				// in either case.
				removeView(image);

				if(m_data != null && m_data.postLikeURL != null && !m_data.postLikeURL.isEmpty())
					showPostLike();
				
				((MainController) MainController.activity).setGestureLock("like", false);
			}
		});
		
		m_soundMgr.playByResourceID(R.raw.sound_goesintofavorites_splitscreen);
		
		slide.start();
	}
	
	protected void showPostLike()
	{
		View likeLayout = this.findViewById(R.id.like_layout);
		// Setting the like layout's pivot to its bottom-right edge and the post-like panel's pivot
		// to its left-centre makes the two turn like faces of a cube. The like layout slides its
		// own width left while rotating to -90°, and the post-like panel starts one width to the
		// right at 90° and comes to x 0 and 0°.
		likeLayout.setPivotX(likeLayout.getWidth());
		likeLayout.setPivotY(likeLayout.getHeight());
		
		UIPostLike postLikeLayout = (UIPostLike) findViewById(R.id.postlike_layout);
		postLikeLayout.setPivotX(0);
		postLikeLayout.setPivotY(postLikeLayout.getHeight()/2);
		postLikeLayout.setX(postLikeLayout.getWidth());
		postLikeLayout.setRotationY(90);
		postLikeLayout.setVisibility(View.VISIBLE);
		
		ObjectAnimator likeSlide = ObjectAnimator.ofFloat(likeLayout, "x", 0, -likeLayout.getWidth());
		ObjectAnimator likeRotate = ObjectAnimator.ofFloat(likeLayout, "rotationY", 0, -90);
		
		ObjectAnimator postSlide = ObjectAnimator.ofFloat(postLikeLayout, "x", postLikeLayout.getX(), 0);
		ObjectAnimator postRotate = ObjectAnimator.ofFloat(postLikeLayout, "rotationY", 90, 0);
		
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(likeSlide, likeRotate, postSlide, postRotate);
		// All four moves run together over 1000 ms. setData later restores the like layout's x and
		// rotation.
		anim.setDuration(1000);
		anim.start();
		
		m_soundMgr.playByResourceID(R.raw.sound_postlikesoundcuberotation_splitscreen);
	}
}
