/*
 * Lets the user lay text over a saved picture. The picture's path arrives in the "picture" extra,
 * and the loaded bitmap becomes the background of the CustomFont view. An edit box, twelve color
 * buttons and a transparency seek bar each update the view's text, color or opacity, set its dirty
 * flag and invalidate it. Bottom-bar taps go through btClick, which opens and closes the input,
 * color and transparency panels. The inputMode flag decides whether Save renders the view to a new
 * file and opens PictureProcessingActivity; both back paths return there with the original path
 * instead.
 */
package com.zalnolia.screenshot.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnolia.screenshot.R;
import com.zalnolia.screenshot.activity.common.ActivityStack;
import com.zalnolia.screenshot.activity.common.MyBaseActivity;
import com.zalnolia.screenshot.application.MyApplication;
import com.zalnolia.screenshot.domain.AppConstants;
import com.zalnolia.screenshot.domain.Preferences;
import com.zalnolia.screenshot.domain.ScreenshotManager;
import com.zalnolia.screenshot.domain.ToastUtil;
import com.zalnolia.screenshot.util.Logger;
import com.zalnolia.screenshot.view.picturecustomview.CustomFont;

import java.io.IOException;

/**
 * Implements the view's listener so CustomFont can call onTextImageRequest, which toggles the
 * input panel from the view side.
 */
public class PictureFontActivity extends MyBaseActivity implements CustomFont.GetTextImageListener {

  	private RelativeLayout rootLayout;
    private CustomFont customFont;
  
    private Button redButton;
    private Button greenButton;
    private Button blueButton;
    private Button yellowButton;
    private Button orangeButton;
    private Button violetButton;
    private Button skyBlueButton;
    private Button khakiButton;
    private Button blackButton;
    private Button grayButton;
    private Button lightGrayButton;
    private Button whiteButton;
  	
      
    /** write area */
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private InputMethodManager inputMethodManager;

    /** color area */
    private HorizontalScrollView colorScrollView;
      
      
     /** bottom buttons. */
    private ImageView transLogo;
    private TextView transText;
    private GradientDrawable tempColorDrawable;
    
    private ImageView inputLogo;
    private TextView inputText;
    private ImageView colorLogo;
    private TextView colorText;
    private GradientDrawable colorLogoDrawable;
    
      
    /** transparentrate */
    private RelativeLayout transLayout;
    private SeekBar transSeekBar;
     
    /**
     * Source picture loaded from picturePath. It is held in a field so onDestroy can recycle it;
     * the picture rendered on save is a separate local.
     */
    private Bitmap bitmap;
    private String picturePath;
    /**
     * Result of the most recent saveBitmap call, read straight after it in btClick to choose
     * between moving on and showing the save-failed toast.
     */
    private boolean saveSucceeded;
    /**
     * True while text entry is active, and Save only proceeds when it is set. It is set at the end
     * of initViews and when the input panel is opened from the bottom bar. It is cleared when that
     * panel is closed from the bottom bar, or when onTextImageRequest closes it while the view
     * reports its text cleared.
     */
    private boolean inputMode;
    /**
     * Palette in ARGB order. Index i matches the i-th color button in the order they are found
     * below, and colorClick uses index 8 as its fallback.
     */
    private int[] colors;

    /**
     * All setup is done in initViews.
     */
    @Override
    public void onInit(Bundle savedInstanceState) {
     
    
        initViews();
    }
  
    /**
     * Order matters. The bitmap must be loaded before it is handed to the view, and every view
     * reference must be found before the listeners below touch them. inputMode starts false and
     * becomes true only after the panels are wired.
     */
    private void initViews() {
        inputMode = false;
        // Each literal starts with an FF alpha byte, so every palette color is fully opaque.
        colors = new int[]{
                0xFFD44736, 0xFF3DA939, 0xFF31A4E5,
                0xFFEEB22D, 0xFFD05720, 0xFF5045A3,
                0xFF59C3D0, 0xFFF68A0C, 0xFF000000,
                0xFF808080, 0xFFD0D0D0, 0xFFFFFFFF
        };
          customFont = findView(customFont, R.id.picturefont_customview);
          customFont.setGetTextImageListener(this);
        
          Intent intent = getIntent();
          picturePath = intent.getStringExtra("picture");
          // Throwable is caught rather than Exception, so an OutOfMemoryError while decoding also
          // ends in logging, a GC request and finishing the activity.
          try {
                bitmap = ScreenshotManager.getInstance(this).loadBitmap(picturePath);
          } catch(Throwable e) {
            Logger.logInline(AppConstants.Errors.BITMAP_FAILED);
            System.gc();
            PictureFontActivity.this.finish();
            if(sdkVersion > Build.VERSION_CODES.DONUT) {
                overrideExitTransition();
            }
          }
          // If loading threw or returned null, bitmap is null and the view keeps no background
          // image.
          if (bitmap != null) {
              try {
                      customFont.setBackgroundImage(bitmap);
              } catch (Throwable e) {
                Logger.logInline(AppConstants.Errors.BITMAP_FAILED);
                System.gc();
                PictureFontActivity.this.finish();
                if(sdkVersion > Build.VERSION_CODES.DONUT) {
                    overrideExitTransition();
                }
              }
          }
          
          inputLayout =  findView(inputLayout, R.id.picturefont_input_rl);
          
          inputEdit =  findView(inputEdit, R.id.picturefont_input_edt);
          inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

          colorScrollView =  findView(colorScrollView, R.id.picturefont_color_hs);
          
          redButton =  findView(redButton, R.id.picturefont_color_red_bt);
          //修改红色按钮的背景颜色
          tempColorDrawable = (GradientDrawable)redButton.getBackground();
          tempColorDrawable.setColor(colors[0]);
          
          greenButton =  findView(greenButton, R.id.picturefont_color_green_bt);
          //同上
          tempColorDrawable = (GradientDrawable)greenButton.getBackground();
          tempColorDrawable.setColor(colors[1]);
          
          blueButton =  findView(blueButton, R.id.picturefont_color_blue_bt);
          //同上
          tempColorDrawable = (GradientDrawable)blueButton.getBackground();
          tempColorDrawable.setColor(colors[2]);
          
          yellowButton =  findView(yellowButton, R.id.picturefont_color_yellow_bt);
          //同上
          tempColorDrawable = (GradientDrawable)yellowButton.getBackground();
          tempColorDrawable.setColor(colors[3]);
          
          orangeButton =  findView(orangeButton, R.id.picturefont_color_orange_bt);
          //同上
          tempColorDrawable = (GradientDrawable)orangeButton.getBackground();
          tempColorDrawable.setColor(colors[4]);
          
          violetButton =  findView(violetButton, R.id.picturefont_color_violet_bt);
          //同上
          tempColorDrawable = (GradientDrawable)violetButton.getBackground();
          tempColorDrawable.setColor(colors[5]);
          
          skyBlueButton =  findView(skyBlueButton, R.id.picturefont_color_skyblue_bt);
          //同上
          tempColorDrawable = (GradientDrawable)skyBlueButton.getBackground();
          tempColorDrawable.setColor(colors[6]);
          
          khakiButton =  findView(khakiButton, R.id.picturefont_color_khaki_bt);
          //同上
          tempColorDrawable = (GradientDrawable)khakiButton.getBackground();
          tempColorDrawable.setColor(colors[7]);
          
          blackButton =  findView(blackButton, R.id.picturefont_color_black_bt);
          //同上
          tempColorDrawable = (GradientDrawable)blackButton.getBackground();
          tempColorDrawable.setColor(colors[8]);
          
          grayButton =  findView(grayButton, R.id.picturefont_color_gray_bt);
          //同上
          tempColorDrawable = (GradientDrawable)grayButton.getBackground();
          tempColorDrawable.setColor(colors[9]);
          
          lightGrayButton =  findView(lightGrayButton, R.id.picturefont_color_lightgray_bt);
          //同上
          tempColorDrawable = (GradientDrawable)lightGrayButton.getBackground();
          tempColorDrawable.setColor(colors[10]);
          
          whiteButton =  findView(whiteButton, R.id.picturefont_color_white_bt);
          //同上
          tempColorDrawable = (GradientDrawable)whiteButton.getBackground();
          tempColorDrawable.setColor(colors[11]);
          
          transLayout =  findView(transLayout, R.id.picturefont_trans_rl);
          
          transSeekBar =  findView(transSeekBar, R.id.picturefont_trans_seekbar);
          
          // Starts with the input panel visible and the placeholder drawn, so the picture shows
          // sample text before anything is typed.
          inputMode = true;
          inputLayout.setVisibility(View.VISIBLE);   //把输入框初始为to显示模式
          customFont.setInputText(AppConstants.Placeholders.TEXT);
          // Every change in this class follows the same sequence: update the view's state, set its
          // dirty flag, then invalidate so the next draw uses the new state.
          customFont.setTextDirty(true);
          customFont.invalidate();
          
          inputEdit.addTextChangedListener(new TextWatcher() {
          
              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                  // Deleting all typed characters puts the placeholder back in the view instead of
                  // an empty string. Auto-centering is turned off after any edit.
                  if (TextUtils.isEmpty(s)){  
                      customFont.setInputText(AppConstants.Placeholders.TEXT);
                  }else{
                      customFont.setInputText(s.toString());
                  } 

                  customFont.setTextDirty(true);
                  customFont.setAutoCenter(false);
                  customFont.invalidate();
              }
              
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {           
              }
              
              @Override
              public void afterTextChanged(Editable s) {
              }
          });

          // Progress runs 0..100 and is stored inverted as opacity. At the start, progress 0 gives
          // opacity 100; dragging to 30 gives opacity 70.
          transSeekBar.setMax(100);
          transSeekBar.setProgress(0);
          transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
              
              @Override
              public void onStopTrackingTouch(SeekBar seekBar) {
              }
              
              @Override
              public void onStartTrackingTouch(SeekBar seekBar) {
              }
              
              @Override
              public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                  customFont.setOpacity(100 - progress);
                  // The text is only marked dirty when there is text to redraw, but auto-center is
                  // still turned off and the view is still invalidated.
                  if(!TextUtils.isEmpty(customFont.getInputText())) {
                      customFont.setTextDirty(true);
                  }
                  customFont.setAutoCenter(false);
                  customFont.invalidate();
              }
          });

          transLogo =  findView(transLogo, R.id.font_trans_logo_img);
          transText =  findView(transText, R.id.font_trans_text_tv);

          inputLogo =  findView(inputLogo, R.id.font_input_logo_img);
          inputText =  findView(inputText, R.id.font_input_text_tv);

          colorLogo =  findView(colorLogo, R.id.font_color_logo_img);
          // The color swatch starts as Color.BLACK, which equals colors[8], the same default
          // colorClick falls back to.
          colorLogoDrawable = (GradientDrawable)colorLogo.getBackground();
          colorLogoDrawable.setColor(Color.BLACK);
          colorText =  findView(colorText, R.id.font_color_text_tv);
  }

    /**
     * The transparency panel is hidden first. If the input panel is closed, it is opened and the
     * edit box is filled from the view's text, with the placeholder mapped back to an empty box.
     * Otherwise the panel is closed, and inputMode is cleared when the view says its text was
     * cleared. setText on the edit box fires the TextWatcher, which pushes the same text back into
     * the view.
     */
    @Override
    public void onTextImageRequest() {
        if (transLayout.getVisibility() == View.VISIBLE) {
            transLayout.setVisibility(View.GONE);
        }

        if (inputLayout.getVisibility() == View.GONE) {
            inputLayout.setVisibility(View.VISIBLE);
            String text = customFont.getInputText().toString();
            if (!text.equals(AppConstants.Placeholders.TEXT)) {
                inputEdit.setText(text);
            } else {
                inputEdit.setText("");
            }
        } else {
            if (customFont.isTextCleared()) {
                inputMode = false;
            }
            inputLayout.setVisibility(View.GONE);
        }
    }
     
    /**
     * Every click first resets the bottom icons, so afterwards only the item tapped can be
     * highlighted. Each case then decides which panels are shown.
     */
    public void btClick(View view) {
        resetBottomIcons();
        switch (view.getId()) {
            case R.id.picturefont_bottom_save_rl:
                // Save requires inputMode. All panels are hidden before rendering so that whatever
                // getBitmap captures is not covered by them.
                if(inputMode) {
                    inputLayout.setVisibility(View.GONE);
                    transLayout.setVisibility(View.GONE);
                    colorScrollView.setVisibility(View.GONE);
    
                    // A fresh path is taken for each save, so the original picture at picturePath
                    // is not overwritten.
                    String newPath = ScreenshotManager.getInstance(MyApplication.getInstance()).nextScreenshotPath();
                      
                    // This local shadows the bitmap field, so the rendered picture never replaces
                    // the source picture that onDestroy recycles.
                    Bitmap bitmap = null;
                    try {
                        bitmap = customFont.getBitmap();
                    } catch (Throwable e) {
                      Logger.logInline(AppConstants.Errors.BITMAP_FAILED);
                      System.gc();
                      PictureFontActivity.this.finish();
                      if(sdkVersion > Build.VERSION_CODES.DONUT) {
                          overrideExitTransition();
                      }
                      // Leaves the switch once the activity has been asked to finish after a
                      // render failure.
                      break;
                    }
                    
                    try {
                        saveSucceeded = ScreenshotManager.getInstance(MyApplication.getInstance()).saveBitmap(newPath, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // On success a preference flag is set before moving on. On failure a toast is
                    // shown and the user stays on this screen with the text intact.
                    if (saveSucceeded) {
                        Preferences.getInstance(MyApplication.getInstance()).setCompiled(true);
                    } else {
                        ToastUtil.showToast(MyApplication.getInstance(), AppConstants.PathDefaults.saveFailed);
                        break;
                    }
                    
                    //跳转到处理主页面
                    PictureProcessingActivity.start(true,newPath);
                    if(sdkVersion > Build.VERSION_CODES.DONUT) {
                        overrideExitTransition();
                    } 
                } else {
                    ToastUtil.showToast(MyApplication.getInstance(),AppConstants.Messages.NO_TEXT_TO_SAVE);
                }
                break;
    
            // Saves the path file, returns to processing with the unmodified picture path, then
            // finishes this screen.
            case R.id.picturefont_bottom_back_rl:
                ScreenshotManager.getInstance(MyApplication.getInstance()).savePathFile();  
                PictureProcessingActivity.start(true, picturePath);                  //跳转到处理主页面
                PictureFontActivity.this.finish();
                if(sdkVersion > Build.VERSION_CODES.DONUT) {
                    overrideExitTransition();
                }
                break;
    
            // Toggles the transparency panel and its icon highlight, and always hides the input
            // and color panels.
            case R.id.picturefont_bottom_trans_ll:
                if (transLayout.getVisibility() == View.GONE) {
                    transLayout.setVisibility(View.VISIBLE);
                    transLogo.setImageResource(R.drawable.font_trans_select);
                    transText.setTextColor(0xFF909090);
                } else {
                    transLayout.setVisibility(View.GONE);
                    transLogo.setImageResource(R.drawable.font_trans);
                    transText.setTextColor(Color.WHITE);
                }
                inputLayout.setVisibility(View.GONE);
                colorScrollView.setVisibility(View.GONE);
                break;
    
            // Opening the panel sends the current edit text, or the placeholder when the box is
            // empty, into the view. Closing it clears both, turns off inputMode and asks the view
            // to reset focus.
            case R.id.picturefont_bottom_input_ll:
                transLayout.setVisibility(View.GONE);
                colorScrollView.setVisibility(View.GONE);
                if (inputLayout.getVisibility() == View.GONE) {
                    inputMode = true;
                    inputLayout.setVisibility(View.VISIBLE);
                    inputLogo.setImageResource(R.drawable.font_font_select);
                    inputText.setTextColor(0xFF909090);
                    if (TextUtils.isEmpty(inputEdit.getText())) {
                        customFont.setInputText(AppConstants.Placeholders.TEXT);
                    } else {
                        customFont.setInputText(inputEdit.getText().toString());
                    }
                } else {
                    inputMode = false;
                    // Clearing the edit box fires the watcher, which writes the placeholder into
                    // the view. The next line must come after it to overwrite that with an empty
                    // string.
                    inputEdit.setText("");
                    customFont.setInputText("");
                    customFont.setNeedsFocusReset(true);
                    inputLayout.setVisibility(View.GONE);
                    inputLogo.setImageResource(R.drawable.font_font);
                    inputText.setTextColor(Color.WHITE);
                }
                customFont.setTextDirty(true);
                customFont.invalidate();
                break;
    
            case R.id.picturefont_bottom_color_ll:
                transLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);
                if(colorScrollView.getVisibility() == View.GONE) {
                    colorScrollView.setVisibility(View.VISIBLE);
                    colorText.setTextColor(0xFF909090);
                } else {
                    colorScrollView.setVisibility(View.GONE);
                    colorText.setTextColor(Color.WHITE);
                }
    
                break;
    
            // Confirm hides the panel and the soft keyboard but keeps the typed text in the view.
            case R.id.font_edit_sure_bt:
                inputLayout.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.font_edit_cancel_bt:
                inputLayout.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Cancel puts the placeholder into the edit box. Through the watcher the view
                // shows the placeholder, and onTextImageRequest later maps it back to an empty
                // box.
                inputEdit.setText(AppConstants.Placeholders.TEXT);
                break;
    
            default:
                break;
        }
    }
     
    /**
     * Hides the color strip, maps the tapped button to its palette entry, then repaints the bottom
     * swatch and the view's text color. If the view has no text, it also asks for a focus reset.
     */
    public void colorClick(View view) {
        resetBottomIcons();

        int viewId = view.getId();
        colorScrollView.setVisibility(View.GONE);
        // Fallback if the id matches no case. For example, tapping the khaki button instead yields
        // colors[7].
        int color = colors[8];
     
        switch (viewId) {
            case R.id.picturefont_color_red_bt:
                color = colors[0];
                break;
            case R.id.picturefont_color_blue_bt:
                color = colors[2];
                break;
            case R.id.picturefont_color_green_bt:
                color = colors[1];
                break;
            case R.id.picturefont_color_yellow_bt:
                color = colors[3];
                break;
            case R.id.picturefont_color_orange_bt:
                color = colors[4];
                break;
            case R.id.picturefont_color_violet_bt:
                color = colors[5];
                break;
            case R.id.picturefont_color_skyblue_bt:
                color = colors[6];
                break;
            case R.id.picturefont_color_khaki_bt:
                color = colors[7];
                break;
            case R.id.picturefont_color_black_bt:
                color = colors[8];
                break;
            case R.id.picturefont_color_gray_bt:
                color = colors[9];
                break;
            case R.id.picturefont_color_lightgray_bt:
                color = colors[10];
                break;
            case R.id.picturefont_color_white_bt:
                color = colors[11];
                break;
            default:
                break;
        }
     
        // The swatch drawable is fetched again before painting, so it reflects the chosen color
        // even though initViews already cached it.
        colorLogoDrawable = (GradientDrawable)colorLogo.getBackground();
        colorLogoDrawable.setColor(color);

        customFont.setColor(color);

        customFont.setTextDirty(true);
        customFont.setAutoCenter(false);
        if (TextUtils.isEmpty(customFont.getInputText())) {
            customFont.setNeedsFocusReset(true);
        }

        customFont.invalidate();
     }
     
    /**
     * The color swatch's fill is left alone because it shows the currently chosen text color; only
     * its label is reset.
     */
    private void resetBottomIcons() {
        transLogo.setImageResource(R.drawable.font_trans);
        transText.setTextColor(Color.WHITE);
        inputLogo.setImageResource(R.drawable.font_font);
        inputText.setTextColor(Color.WHITE);
        colorText.setTextColor(Color.WHITE);
    }
         
    /**
     * A first Back press (repeat count 0) saves the path file and returns to processing with the
     * original path. Returning true consumes the event so default Back handling does not also run.
     * Repeats and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      ScreenshotManager.getInstance(MyApplication.getInstance()).savePathFile();
      PictureProcessingActivity.start(true, picturePath);                  //跳转到处理主页面
            if(sdkVersion > Build.VERSION_CODES.DONUT) {
                overrideExitTransition();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    @Override
    public int getLayoutId() {
      // Setting the full-screen flag here means whenever the layout id is requested, the window is
      // also made full-screen.
      getWindow().setFlags(
                          WindowManager.LayoutParams.FLAG_FULLSCREEN,
                          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      return R.layout.activity_picturefont;
    }
  
    @Override
    public View getRootView() {
      // Looks up the layout's root container and keeps it in rootLayout.
      rootLayout =  findView(rootLayout, R.id.font_root_rl);
      return rootLayout;
    }
  
    /**
     * Puts the path under "picture", the key initViews reads back, and passes isFinish both in the
     * bundle and directly to ActivityStack.
     */
    public static void start(boolean isFinish,String picture){
      Bundle bundle = new Bundle();
      bundle.putString("picture", picture);
      bundle.putBoolean("isFinish", isFinish);
      ActivityStack.getInstance().startActivity(PictureFontActivity.class, isFinish, bundle);
    }
  
    @Override
    protected String getPageName() {
      // Fixed name this screen reports to the base class.
      return "font";
    }
  
    /**
     * The isRecycled check prevents a second recycle, and the field is nulled afterwards. Only the
     * source picture is released here, since the rendered one lives only inside btClick.
     */
    @Override
    protected void onDestroy() {
      super.onDestroy();
      if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
          bitmap = null;
      }
      System.gc();
    }

}
