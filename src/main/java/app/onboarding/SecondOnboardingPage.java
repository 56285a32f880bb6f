/*
 * Animates the second onboarding scene, in which a mock input field slides in and a mock player
 * first narrows and then grows as the page leaves to the left. captureLayoutSizes measures the
 * laid-out sizes once. onSceneLeaving interpolates the collapse container's width and the player's
 * height and bottom margin from those sizes, and onSceneCentered restores the starting sizes.
 * onSceneEntering and onSceneOutOfView measure first, because sizes are only known after layout.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.dialog.DisplayUtils;

import cut.video.downloader.R;

public class SecondOnboardingPage extends OnboardingPage {

    public View inputField;
    public View bigPreview;
    public View smallPreview;
    public View player;
    public ViewGroup collapseContainer;
    /**
     * These are the collapse container's params, whose width onSceneLeaving animates;
     * playerMarginParams belong to the player itself.
     */
    public LinearLayout.LayoutParams playerLayoutParams;
    public ViewGroup.MarginLayoutParams playerMarginParams;

    /**
     * Pixel sizes recorded by captureLayoutSizes; all of them stay 0 until it has run on a
     * laid-out view.
     */
    public int expandedWidth, playerWidth, collapsedHeight, expandedHeight, collapsedBottomMargin, bottomOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.onboarding_two, container, false);
    }

    @Override
    public void onSceneEntering(View sharedElement, float progress) {
        captureLayoutSizes();
        inputField.setAlpha(1);
        // The input field slides in from the right by progress times the page view's width and reaches 0 when
        // centered.
        inputField.setTranslationX(getView().getWidth() * progress);
        // Entering progress falls from 1 to 0, so the previews fade in and the player grows from
        // nothing to full size; at 0.4, both alpha and scale are 0.6.
        bigPreview.setAlpha(1 - progress);
        smallPreview.setAlpha(1 - progress);
        player.setAlpha(1 - progress);
        player.setScaleX(1 - progress);
        player.setScaleY(1 - progress);
    }

    public final void captureLayoutSizes() {
        // Measures only once. Before layout the widths and heights read 0, so this keeps trying
        // until either value is non-zero.
        if (expandedWidth != 0 || collapsedHeight != 0) {
            return;
        }
        expandedWidth = collapseContainer.getWidth();
        collapsedHeight = player.getHeight();
        // Fixes the container at its measured width with no weight, so that its width can be
        // animated directly.
        playerLayoutParams.width = expandedWidth;
        playerLayoutParams.weight = 0f;
        playerWidth = player.getWidth();
        // bottomOffset is taken below, from the measured page and preview sizes.
        expandedHeight = DisplayUtils.dpToPx(getContext(), 200);
        // This is the distance from 10dp above bigPreview's bottom edge to the bottom of getView(). The
        // player's bottom margin grows toward it while leaving.
        bottomOffset = getView().getHeight() - (bigPreview.getBottom() - DisplayUtils.dpToPx(getContext(), 10));
    }

    @Override
    public void onSceneOutOfView() {
        bigPreview.setAlpha(0);
        smallPreview.setAlpha(0);
        captureLayoutSizes();
        // A player still taller than its collapsed height has been expanded by onSceneLeaving, so
        // it stays visible after the page has scrolled off.
        if (player.getHeight() <= collapsedHeight) {
            player.setAlpha(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context ctx = view.getContext();
        inputField = view.findViewById(R.id.mock_input);
        bigPreview = view.findViewById(R.id.big_preview);
        smallPreview = view.findViewById(R.id.small_preview);
        player = view.findViewById(R.id.mock_player);
        collapseContainer = view.findViewById(R.id.collapse_player);
        playerLayoutParams = (LinearLayout.LayoutParams) collapseContainer.getLayoutParams();
        playerMarginParams = (ViewGroup.MarginLayoutParams) player.getLayoutParams();
        // Kept so that the collapsed bottom margin can be restored after leaving has changed it.
        collapsedBottomMargin = playerMarginParams.bottomMargin;
        AppCompatImageView preview = new AppCompatImageView(ctx, null, 0);
        preview.setBackgroundColor(ContextCompat.getColor(ctx, R.color.secondary_color));
        preview.setImageResource(R.drawable.exo_edit_mode_logo);
        collapseContainer.addView(preview);
        inputField.setAlpha(0);
        TextView title = view.findViewById(R.id.player_title);
        title.setText("Game of Thrones.mp4");
        player.setOnClickListener(view1->{
                if (listener != null) {
                    listener.onPageRequested(position);
                }
        });
    }

    @Override
    public void onSceneCentered(View sharedElement) {
        // Undoes any leaving animation once the page is back in the centre.
        playerLayoutParams.width = expandedWidth;
        playerMarginParams.height = collapsedHeight;
        playerMarginParams.bottomMargin = collapsedBottomMargin;
        player.requestLayout();
    }

    @Override
    public void onSceneLeaving(View sharedElement, float progress) {
        bigPreview.setAlpha(1 + progress);
        smallPreview.setAlpha(1 + progress);
        // First half of leaving, with progress from 0 to -0.5: the container narrows from
        // expandedWidth to playerWidth while height and margin stay collapsed. For example, 1000
        // and 400 give a width of 700 at -0.25.
        if (Math.abs(progress) <= 0.5) {
            playerLayoutParams.width = (int) (expandedWidth + (-progress * 2.0f) * (playerWidth - expandedWidth));
            playerMarginParams.height = collapsedHeight;
            playerMarginParams.bottomMargin = collapsedBottomMargin;
        } else {
            playerLayoutParams.width = playerWidth;
            // Second half of leaving: progress from -0.5 to -1 is mapped to 0 to 1, so -0.75 gives
            // 0.5. The height then sits halfway between collapsedHeight and the 200dp
            // expandedHeight, and the bottom margin is halfway toward bottomOffset.
            float normalizedParam = -(0.5f + progress) * 2;
            playerMarginParams.height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * normalizedParam);
            playerMarginParams.bottomMargin = collapsedBottomMargin + (int) (normalizedParam * (bottomOffset - collapsedBottomMargin));
        }
        collapseContainer.requestLayout();
    }
}
