/*
 * Runs the whiteboard screen of a video-office activity. onCreateView inflates the layout, looks
 * up ten floating buttons, sends all their clicks to one listener and builds the pen color picker.
 * onViewCreated then sets up the menu icon animation and passes the drawing and video containers
 * to m_VOControl. The click listener sets the whiteboard mode, shows which of four tool buttons is
 * selected by recoloring it, and stores the icon that the closed menu shows. Pen colors pass
 * through two red/blue channel swaps between the picker and the control. onDrawEnabled and
 * onDrawDisabled show or hide the menu and the slide buttons, and the lifecycle callbacks are
 * forwarded to the control.
 */
package com.selvevo.VideoOffice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selvevo.VideoOffice.UI.ColorPicker.ColorPickerDialog;
import com.selvevo.VideoOffice.UI.ColorPicker.ColorPickerSwatch;
import com.selvevo.VideoOffice.UI.FloatingActionButton.FloatingActionButton;
import com.selvevo.VideoOffice.UI.FloatingActionButton.FloatingActionMenu;
import com.brinodex.meirong.R;

public class WhiteboardFragment extends BaseFragment {

    /**
     * Three colors per state, used by index in the click handler: 0 is the normal fill, 1 the
     * pressed fill, 2 the ripple. These apply to tool buttons that are not selected.
     */
    private int[] m_arrButtonColorNormal = {0xFFFFB300,0xFFFFA000,0xFFFF8F00};
    /**
     * The same three slots for the one tool button that is currently selected.
     */
    private int[] m_arrButtonColorChecked = {0xFF1565C0,0xFF2272CD,0xFF62B2FF};
    private ColorPickerDialog m_ColorPickerDialog = null;
    private FloatingActionMenu m_ActionMenuWB = null;
    protected FloatingActionButton m_ChattingButton = null;
    protected FloatingActionButton m_PenButton = null;
    protected FloatingActionButton m_PenColorButton = null;
    protected FloatingActionButton m_CheckButton = null;
    protected FloatingActionButton m_EraserButton = null;
    protected FloatingActionButton m_EraserAllButton = null;
    protected FloatingActionButton m_DragButton = null;
    protected FloatingActionButton m_CameraUploadButton = null;
    protected FloatingActionButton m_PictureUploadButton = null;
    protected FloatingActionButton m_PrevSlideButton = null;
    protected FloatingActionButton m_NextSlideButton = null;
    /**
     * Icon the menu shows while closed. Tool clicks update it, and the toggle animation reads it
     * when the icon is swapped.
     */
    protected int m_nActionMenuIcon = R.drawable.ic_edit;

    /**
     * Assigns nothing, so m_MainActivity and m_VOControl are not set here; every use of them below
     * checks for null first.
     */
    public WhiteboardFragment()
    {
    }

    public WhiteboardFragment(VOMainActivity pMainActivity, VideoOfficeControl pVOCOntrol)
    {
        m_MainActivity = pMainActivity;
        m_VOControl = pVOCOntrol;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pMainView = null;
        try
        {
            // A failed inflate is swallowed and leaves pMainView null, which the check below turns
            // into a null return with no wiring done.
            pMainView = inflater.inflate(R.layout.fragment_whiteboard, container, false);
        }
        catch (Exception ex)
        {

        }

        if (pMainView == null){
            return null;
        }

        // These casts require the layout to use FloatingActionButton for each id. The lookups run
        // here, before onViewCreated, so the buttons exist before any click can arrive.
        m_PenButton = (FloatingActionButton) pMainView.findViewById(R.id.btn_pen);
        m_PenColorButton = (FloatingActionButton) pMainView.findViewById(R.id.btn_pen_color);
        m_CheckButton = (FloatingActionButton) pMainView.findViewById(R.id.btn_check);
        m_EraserButton = (FloatingActionButton) pMainView.findViewById(R.id.btn_eraser);
        m_EraserAllButton = (FloatingActionButton) pMainView.findViewById(R.id.btn_erase_all);
        m_DragButton  = (FloatingActionButton) pMainView.findViewById(R.id.btn_drag);
        m_CameraUploadButton = (FloatingActionButton) pMainView.findViewById(R.id.btn_camera_upload);
        m_PictureUploadButton = (FloatingActionButton) pMainView.findViewById(R.id.btn_picture_upload);
        m_PrevSlideButton = (FloatingActionButton) pMainView.findViewById(R.id.wb_btn_prev);
        m_NextSlideButton = (FloatingActionButton) pMainView.findViewById(R.id.wb_btn_next);

        // All ten buttons share one listener, which dispatches on the id of the clicked view.
        m_PenButton.setOnClickListener(m_hClickListener);
        m_PenColorButton.setOnClickListener(m_hClickListener);
        m_CheckButton.setOnClickListener(m_hClickListener);
        m_EraserButton.setOnClickListener(m_hClickListener);
        m_EraserAllButton.setOnClickListener(m_hClickListener);
        m_DragButton.setOnClickListener(m_hClickListener);
        m_CameraUploadButton.setOnClickListener(m_hClickListener);
        m_PictureUploadButton.setOnClickListener(m_hClickListener);
        m_PrevSlideButton.setOnClickListener(m_hClickListener);
        m_NextSlideButton.setOnClickListener(m_hClickListener);

        // The dialog is tied to the fragment's root view. A chosen color comes back through
        // m_ColorChangedListener, not through the click handler.
        m_ColorPickerDialog = new ColorPickerDialog(pMainView, m_ColorChangedListener);

        return pMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu is only assigned here, not in onCreateView. The click handler and the draw
        // enable/disable methods depend on this step having run.
        m_ActionMenuWB = (FloatingActionMenu)view.findViewById(R.id.menu_down_wb);
        if (m_ActionMenuWB != null) {
            AnimatorSet set = new AnimatorSet();

            // All four animators target the same icon view: a quick shrink to 20% and then a grow
            // back to full size.
            ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(m_ActionMenuWB.getMenuIconView(), "scaleX", 1.0f, 0.2f);
            ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(m_ActionMenuWB.getMenuIconView(), "scaleY", 1.0f, 0.2f);
            ObjectAnimator scaleInX = ObjectAnimator.ofFloat(m_ActionMenuWB.getMenuIconView(), "scaleX", 0.2f, 1.0f);
            ObjectAnimator scaleInY = ObjectAnimator.ofFloat(m_ActionMenuWB.getMenuIconView(), "scaleY", 0.2f, 1.0f);

            scaleOutX.setDuration(50);
            scaleOutY.setDuration(50);

            scaleInX.setDuration(150);
            scaleInY.setDuration(150);

            // The image is replaced at the start of the grow phase, so the change happens while
            // the icon is at its smallest. It shows the close icon if the menu reports open, and
            // otherwise the current tool icon.
            scaleInX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    m_ActionMenuWB.getMenuIconView().setImageResource(m_ActionMenuWB.isOpened()
                            ? R.drawable.ic_close : m_nActionMenuIcon);
                }
            });

            set.play(scaleOutX).with(scaleOutY);
            // The grow phase waits for the shrink to finish: 50 ms out, then 150 ms in, about 200
            // ms in total.
            set.play(scaleInX).with(scaleInY).after(scaleOutX);
            // Set on the AnimatorSet, so the overshoot with tension 2 applies to all four
            // animators and makes the icon briefly grow past full size.
            set.setInterpolator(new OvershootInterpolator(2));

            m_ActionMenuWB.setIconToggleAnimatorSet(set);
        }

        // The drawing frame and the two video containers are handed to the control, which then
        // owns what is drawn in them.
        FrameLayout drawLayout = (FrameLayout) view.findViewById(R.id.frameview);
        RelativeLayout videoLayout01 = (RelativeLayout) view.findViewById(R.id.video_layout_01);
        RelativeLayout videoLayout02 = (RelativeLayout) view.findViewById(R.id.video_layout_02);

        if(m_VOControl != null){
            m_VOControl.setWhiteboardLayout(drawLayout,videoLayout01,videoLayout02);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(m_VOControl != null){
            m_VOControl.onDestroyWhiteboardMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(m_VOControl != null){
            m_VOControl.onPauseWhiteboardMode();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(m_VOControl != null){
            m_VOControl.onResumeWhiteboardMode();
        }
    }

    public void onDrawEnabled(){
        if (m_ActionMenuWB != null){
            // Any hidden state, whether INVISIBLE or GONE, becomes VISIBLE. Calls on an already
            // visible view are skipped.
            if (m_ActionMenuWB.getVisibility() != View.VISIBLE)
                m_ActionMenuWB.setVisibility(View.VISIBLE);
        }

        if (m_PrevSlideButton != null && m_PrevSlideButton.getVisibility() != View.VISIBLE)
            m_PrevSlideButton.setVisibility(View.VISIBLE);
        if (m_NextSlideButton != null && m_NextSlideButton.getVisibility() != View.VISIBLE)
            m_NextSlideButton.setVisibility(View.VISIBLE);
    }

    public void onDrawDisabled(){
        if (m_ActionMenuWB != null)
        {
            if (m_ActionMenuWB.getVisibility() == View.VISIBLE)
            {
                // The menu is collapsed without animation before it is hidden, so it appears
                // closed when drawing is enabled again.
                m_ActionMenuWB.close(false);
                // INVISIBLE keeps the views' space in the layout, so nothing around them shifts.
                m_ActionMenuWB.setVisibility(View.INVISIBLE);
            }
        }

        if (m_PrevSlideButton != null && m_PrevSlideButton.getVisibility() == View.VISIBLE)
            m_PrevSlideButton.setVisibility(View.INVISIBLE);
        if (m_NextSlideButton != null && m_NextSlideButton.getVisibility() == View.VISIBLE)
            m_NextSlideButton.setVisibility(View.INVISIBLE);
    }

    private View.OnClickListener m_hClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every button click collapses the menu at once, before the action runs. This includes
            // the slide and upload buttons.
            m_ActionMenuWB.close(false);

            int id = v.getId();

            // Only the pen color branch uses this. It stays 0 if the control is null.
            int nColorReal = 0;
            if(id == R.id.btn_pen) {

                if(m_VOControl != null){
                    // Passes mode 0 to the control. The pen button takes the checked palette, and
                    // the check, eraser and drag buttons go back to the normal palette.
                    m_VOControl.setWBMode(0);

                    m_PenButton.setColorNormal(m_arrButtonColorChecked[0]);
                    m_PenButton.setColorPressed(m_arrButtonColorChecked[1]);
                    m_PenButton.setColorRipple(m_arrButtonColorChecked[2]);
                    m_CheckButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_CheckButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_CheckButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_EraserButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_EraserButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_EraserButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_DragButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_DragButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_DragButton.setColorRipple(m_arrButtonColorNormal[2]);

                    // The new icon is not drawn here. It appears the next time the toggle
                    // animation reaches its grow phase.
                    m_nActionMenuIcon = R.drawable.ic_edit;
                }


            }
            else if(id == R.id.btn_pen_color){
                if(m_VOControl != null) {

                    nColorReal = m_VOControl.getWBPenColor();
                }

                if(m_ColorPickerDialog != null){
                    // The control's pen color is converted before it is shown. With no control,
                    // nColorReal stays 0 and RGBtoARGB(0) opens the picker on opaque black,
                    // 0xFF000000.
                    m_ColorPickerDialog.OpenDialog(RGBtoARGB(nColorReal), true, 2);
                }
            }
            else if(id == R.id.btn_check){

                if(m_VOControl != null){
                    // Mode 6, with the check button marked selected and the other three tool
                    // buttons reset.
                    m_VOControl.setWBMode(6);

                    m_PenButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_PenButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_PenButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_CheckButton.setColorNormal(m_arrButtonColorChecked[0]);
                    m_CheckButton.setColorPressed(m_arrButtonColorChecked[1]);
                    m_CheckButton.setColorRipple(m_arrButtonColorChecked[2]);
                    m_EraserButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_EraserButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_EraserButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_DragButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_DragButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_DragButton.setColorRipple(m_arrButtonColorNormal[2]);

                    m_nActionMenuIcon = R.drawable.ic_check;
                }

            }
            else if(id == R.id.btn_eraser){

                if(m_VOControl != null){

                    // Mode 7, with the eraser button marked selected.
                    m_VOControl.setWBMode(7);

                    m_PenButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_PenButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_PenButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_CheckButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_CheckButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_CheckButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_EraserButton.setColorNormal(m_arrButtonColorChecked[0]);
                    m_EraserButton.setColorPressed(m_arrButtonColorChecked[1]);
                    m_EraserButton.setColorRipple(m_arrButtonColorChecked[2]);
                    m_DragButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_DragButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_DragButton.setColorRipple(m_arrButtonColorNormal[2]);

                    m_nActionMenuIcon = R.drawable.ic_eraser;
                }
            }
            else if(id == R.id.btn_erase_all){
                if(m_VOControl != null){
                    // Clears the board without changing the mode, the button colors or the stored
                    // menu icon.
                    m_VOControl.setWBClear();
                }
            }
            else if(id == R.id.btn_drag){

                if(m_VOControl != null) {
                    // Mode 9, with the drag button marked selected.
                    m_VOControl.setWBMode(9);

                    m_PenButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_PenButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_PenButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_CheckButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_CheckButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_CheckButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_EraserButton.setColorNormal(m_arrButtonColorNormal[0]);
                    m_EraserButton.setColorPressed(m_arrButtonColorNormal[1]);
                    m_EraserButton.setColorRipple(m_arrButtonColorNormal[2]);
                    m_DragButton.setColorNormal(m_arrButtonColorChecked[0]);
                    m_DragButton.setColorPressed(m_arrButtonColorChecked[1]);
                    m_DragButton.setColorRipple(m_arrButtonColorChecked[2]);

                    m_nActionMenuIcon = R.drawable.ic_open_with;
                }

            }
            else if(id == R.id.wb_btn_prev){
                if(m_VOControl != null){
                    m_VOControl.setWBPrevSlide();
                }
            }
            else if(id == R.id.wb_btn_next){
                if(m_VOControl != null){
                    m_VOControl.setWBNextSlide();
                }
            }
            else if(id == R.id.btn_camera_upload){

                if(m_MainActivity != null){
                    // Camera and gallery uploads are handled by the activity, not by the control.
                    m_MainActivity.showCamera();
                }


            }
            else if(id == R.id.btn_picture_upload){

                if(m_MainActivity != null){
                    m_MainActivity.showGallery();
                }

            }
        }
    };

    private ColorPickerSwatch.OnColorSelectedListener m_ColorChangedListener = new ColorPickerSwatch.OnColorSelectedListener() {

        @Override
        public void onColorSelected(int color) {

            try{

                // The picker's ARGB color is swapped to the control's order before it is stored.
                // For example, 0x80112233 becomes 0xFF332211, because the alpha value is dropped.
                int nColorReal = ARGBtoRGB(color);
                if(m_VOControl != null)
                {
                    m_VOControl.setWBPenColor(nColorReal);
                }

            }catch(Exception ex){
                // Any failure is printed and not rethrown, so a failed color change leaves the old
                // pen color in place and the dialog callback does not crash.
                ex.printStackTrace();
            }
        }
    };

    // Swaps the red and blue channels for the whiteboard's BGR color order
    private int ARGBtoRGB(int cColor){
        // Color.red, green and blue each read one 8-bit channel and ignore the alpha byte.
        int nR = Color.red(cColor);
        int nG = Color.green(cColor);
        int nB = Color.blue(cColor);

        // Color.rgb always produces alpha 255, so the input's alpha is lost.
        return Color.rgb(nB, nG, nR);
    }

    // Swaps the red and blue channels back and makes the color opaque
    private int RGBtoARGB(int cColor){
        // The value from the control is read with the same channel getters, so its top byte has no
        // effect.
        int nR = Color.red(cColor);
        int nG = Color.green(cColor);
        int nB = Color.blue(cColor);

        // For example, 0x00332211 becomes 0xFF112233. Applying ARGBtoRGB afterwards gives back
        // 0xFF332211, so a round trip keeps the channels and only the alpha changes.
        return Color.argb(255, nB, nG, nR);
    }
}
