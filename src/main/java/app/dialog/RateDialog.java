/*
 * Shows a modal five-star rating dialog and acts on the chosen rating. showRateDialog saves the
 * current dialog type, builds the heart, the message, the star row and the cancel/ok labels, then
 * shows the dialog. Tapping a star sets rating from the star's name and redraws the row. With four
 * or more stars the message switches to a store prompt. Ok with 1–3 stars reports a decline. Ok
 * with 4–5 stars either requests an in-app review or counts down and opens the store page.
 * closeDialog disposes the atlas and texture created by showRateDialog and restores the saved
 * dialog type. Right-to-left languages mirror the star order and the button order.
 */
package app.dialog;

import app.layout.FontScaleConfig;
import app.layout.ScreenLayout;
import app.resources.ResourceManager;
import app.resources.SceneManager;
import app.resources.ServiceBridge;
import app.lang.GameSettings;
import app.lang.LanguageManager;
import analytics.event.AnalyticsEvent;
import analytics.event.ServiceApiHolder;
import analytics.event.SettingKey;
import app.board.TileRegionActor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import logging.AppLogger;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.veldenix.shared.sam.CallbackResult;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

public class RateDialog extends BaseDialog {
    private Dialog dialog;
    private Label messageLabel;
    private Image[] stars;
    private Label okLabel;
    private TextureRegionDrawable[] unselectedStars;
    private TextureRegionDrawable selectedStar;
    private SceneManager.DialogType previousDialogType;
    /**
     * Zero means no star picked yet; ok then shows a warning instead of closing.
     */
    private int rating = 0;
    /**
     * Read and decremented by the countdown task.
     */
    private int countdown = 3;
    private Texture buttonTexture;

    // Counts down once per second on the ok button, then opens the rating page.
    private void runCountdown() {
        this.okLabel.setFontScale(FontScaleConfig.buttonFontScale);
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // The count is shown before it is decremented. Ticks at 0, 1 and 2 s show 3, 2 and
                // 1. The tick at 3 s sees 0 and runs trackAndOpenRatePage. countdown is never
                // reset.
                if (RateDialog.this.countdown == 0) {
                    Timer.instance().clear();
                    trackAndOpenRatePage();
                } else {
                    RateDialog.this.okLabel.setText(LanguageManager.instance.combine(LanguageManager.instance.getString("dialog_rate_opening"), ".. ", "" + RateDialog.this.countdown));
                }
                RateDialog.this.countdown--;
            }
        }, 0.0f, 1.0f);
    }

    private void closeDialog() {
        // The dialog is cancelled, hidden and then removed from the stage before its resources are
        // disposed.
        this.dialog.cancel();
        this.dialog.hide();
        this.dialog.remove();
        // Releases the atlas loaded in showRateDialog and the 1x1 button texture built there.
        ResourceManager.instance.disposeRateAtlas();
        this.buttonTexture.dispose();
        // Puts back the dialog type saved at the start of showRateDialog.
        SceneManager.Companion.getInstance().setDialogType(this.previousDialogType);
    }

    private void trackAndOpenRatePage() {
        // The store is opened and the dialog closed before the event is logged; scene types other
        // than the three listed log nothing.
        ServiceApiHolder.serviceApi.openStore();
        closeDialog();
        switch (SceneManager.Companion.getInstance().getSceneType()) {
            case MAIN_MENU:
                ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.RATE_APP_PAGE_OPENED_IN_MENU);
                break;
            case PRE_GAME:
                ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.RATE_APP_PAGE_OPENED_IN_PRE_GAME);
                break;
            case GAME:
                ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.RATE_APP_PAGE_OPENED_IN_GAME);
                break;
            default:
                break;
        }
    }

    private void lockDialog() {
        // A disabled group is skipped by hit detection, so its stars and buttons stop taking taps
        // while a review or countdown is under way.
        this.dialog.setTouchable(Touchable.disabled);
    }

    private String translate(String key) {
        String wrapped;
        // Left-to-right text is returned unwrapped, and the message label wraps it itself (setWrap
        // is true only then).
        if (!LanguageManager.instance.isRtl()) {
            return LanguageManager.instance.getString(key);
        }
        // Right-to-left text is wrapped here instead: 24 for Arabic, 28 for Farsi, and
        // getWrappedString with 26 for any other right-to-left language.
        if (LanguageManager.instance.getCurrCode() == LanguageManager.Language.AR) {
            wrapped = LanguageManager.instance.wrapText(LanguageManager.instance.getString(key), 24, false);
        } else if (LanguageManager.instance.getCurrCode() != LanguageManager.Language.FA) {
            return LanguageManager.instance.getWrappedString(key, 26);
        } else {
            wrapped = LanguageManager.instance.wrapText(LanguageManager.instance.getString(key), 28, false);
        }
        return wrapped;
    }

    private TextureRegionDrawable[] createStarDrawables() {
        TextureRegionDrawable[] starDrawableArr = new TextureRegionDrawable[5];
        for (int i = 0; i < 5; i++) {
            // In right-to-left order, stars[0] holds rank 5 and gets starIdleRegions[4]. The idle
            // region index is rank − 1 in both directions.
            if (LanguageManager.instance.isRtl()) {
                starDrawableArr[i] = new TextureRegionDrawable(ResourceManager.starIdleRegions[4 - i]);
            } else {
                starDrawableArr[i] = new TextureRegionDrawable(ResourceManager.starIdleRegions[i]);
            }
        }
        return starDrawableArr;
    }

    private void refreshStars() {
        if (LanguageManager.instance.isRtl()) {
            int i;
            // Fills the first `rating` ranks and clears the rest. The i < 5 bound caps the
            // fallback rating of 10 at five filled stars. Example: rating 2 in right-to-left order
            // fills stars[4] and stars[3], then clears stars[2], [1] and [0].
            for (i = 0; i < this.rating && i < 5; i++) {
                setStarFilled(4 - i, true);
            }
            for (; i < 5; i++) {
                setStarFilled(4 - i, false);
            }
        } else {
            int i;
            for (i = 0; i < this.rating && i < 5; i++) {
                setStarFilled(i, true);
            }
            for (; i < 5; i++) {
                setStarFilled(i, false);
            }
        }
    }

    private void setStarFilled(int index, boolean filled) {
        // A filled star uses the single shared pressed drawable. An empty one gets back the idle
        // drawable for its own position.
        this.stars[index].setDrawable(filled ? this.selectedStar : this.unselectedStars[index]);
    }

    private void showRateOnMarket() {
        // Compares the label with the plain getString text, while the text set below goes through
        // translate.
        if (this.messageLabel.getText().equals(LanguageManager.instance.getString("dialog_rate_on_market"))) {
            return;
        }
        this.messageLabel.setText(translate("dialog_rate_on_market"));
        this.messageLabel.setColor(Color.valueOf(ResourceManager.style.getMarketColor()));
    }

    public void showRateDialog(Stage stage, CallbackResult<Void> declineCallback) {
        // Must be read before switching to RATE, because closeDialog restores it.
        this.previousDialogType = SceneManager.Companion.getInstance().getDialogType();
        SceneManager.Companion.getInstance().setDialogType(SceneManager.DialogType.RATE);
        AppLogger.log("xo", "StartGame init & show rate dialog");
        Skin skin = ResourceManager.instance.createFallbackSkin();
        // Paired with disposeRateAtlas in closeDialog.
        ResourceManager.instance.loadRatingDialogAtlas();
        this.dialog = new Dialog("", skin, "default");
        this.dialog.setWidth(ScreenLayout.RATE_DIALOG_WIDTH);
        this.dialog.setHeight(ScreenLayout.RATE_DIALOG_HEIGHT);
        // The background's minimum size is set too, so layout cannot shrink the dialog below the
        // configured size.
        this.dialog.getBackground().setMinWidth(ScreenLayout.RATE_DIALOG_WIDTH);
        this.dialog.getBackground().setMinHeight(ScreenLayout.RATE_DIALOG_HEIGHT);
        this.dialog.getContentTable().align(Align.top);
        Image heart = new Image(ResourceManager.starLoveRegion);
        heart.setSize(ScreenLayout.RATE_HEART_WIDTH, ScreenLayout.RATE_HEART_HEIGHT);
        this.dialog.getContentTable().add(heart).width(heart.getWidth()).height(heart.getHeight()).colspan(2).center().padTop(10.0f).row();
        this.messageLabel = new Label(translate("dialog_rate_content"), skin);
        this.messageLabel.setWrap(!LanguageManager.instance.isRtl());
        this.messageLabel.setFontScale(FontScaleConfig.messageFontScale);
        this.messageLabel.setColor(Color.WHITE);
        this.messageLabel.setAlignment(LanguageManager.instance.isRtl() ? Align.right : Align.left);
        this.dialog.getContentTable().add(this.messageLabel).padTop(20.0f).padBottom(20.0f).width(ScreenLayout.RATE_DIALOG_WIDTH - 24).colspan(2).center().row();
        // Five stars plus four gaps. Example: size 80 and gap 10 give 440, with star offsets 0,
        // 90, 180, 270 and 360.
        float groupWidth = ScreenLayout.RATE_STAR_SIZE * 5 + ScreenLayout.RATE_STAR_GAP * 4;
        final Group starGroup = new Group();
        starGroup.setSize(groupWidth, ScreenLayout.RATE_STAR_SIZE);
        // A centred origin makes the pulse below scale around the middle of the row.
        starGroup.setOrigin(Align.center);
        this.unselectedStars = createStarDrawables();
        this.selectedStar = new TextureRegionDrawable(ResourceManager.starPressedRegion);
        this.stars = new Image[5];
        float offset = 0.0f;
        for (int i = 0; i < 5; i++) {
            final Image starImage = new Image(this.unselectedStars[i]);
            this.stars[i] = starImage;
            starImage.setSize(ScreenLayout.RATE_STAR_SIZE, ScreenLayout.RATE_STAR_SIZE);
            starImage.setPosition(offset, 0.0f);
            // The name carries the star's rank: i + 1 left to right, 5 − i right to left, so the
            // leftmost star is rank 5 in right-to-left order.
            starImage.setName("" + (LanguageManager.instance.isRtl() ? 5 - i : i + 1));
            starImage.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    try {
                        // Parses the rank from the name. A name that fails to parse gives 10,
                        // which counts as a high rating and fills all five stars.
                        RateDialog.this.rating = Integer.valueOf(starImage.getName()).intValue();
                    } catch (NumberFormatException numberFormatException) {
                        RateDialog.this.rating = 10;
                    }
                    AppLogger.log("xo", "RateDialog imgStar selected val = " + RateDialog.this.rating);
                    // Four or five stars switch the message to the store prompt. Lower ratings
                    // restore the original text and white colour.
                    if (RateDialog.this.rating >= 4) {
                        showRateOnMarket();
                    } else {
                        RateDialog.this.messageLabel.setText(RateDialog.this.translate("dialog_rate_content"));
                        RateDialog.this.messageLabel.setColor(Color.WHITE);
                    }
                    refreshStars();
                    return true;
                }
            });
            starGroup.addActor(starImage);
            offset += ScreenLayout.RATE_STAR_GAP + ScreenLayout.RATE_STAR_SIZE;
        }
        this.dialog.getContentTable().add(starGroup).width(groupWidth).height(ScreenLayout.RATE_STAR_SIZE).colspan(2).center().padBottom(20.0f).row();
        TileRegionActor halfStar = new TileRegionActor();
        halfStar.setY(0.0f);
        if (LanguageManager.instance.isRtl()) {
            // The halfStar starts at the rank-1 star in both directions: the centre of stars[4] in
            // RTL, and x=0 in LTR.
            halfStar.setX(this.stars[4].getX() + ScreenLayout.RATE_STAR_SIZE / 2.0f);
            halfStar.init(true);
        } else {
            halfStar.setX(0.0f);
            halfStar.init(false);
        }
        starGroup.addActor(halfStar);
        // Pulses the row from scale 1.0 to 1.1 and back over two seconds, forever.
        starGroup.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1.0f), Actions.scaleTo(1.0f, 1.0f, 1.0f))));
        Label cancelLabel = new Label(LanguageManager.instance.getString("dialog_rate_cancel"), skin);
        cancelLabel.setSize(ScreenLayout.RATE_DIALOG_WIDTH / 2, 70.0f);
        cancelLabel.setOrigin(Align.center);
        cancelLabel.setAlignment(Align.center);
        cancelLabel.setFontScale(FontScaleConfig.buttonFontScale);
        cancelLabel.setColor(Color.valueOf(ResourceManager.style.getCancelColor()));
        cancelLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Cancel closes the dialog first, then reports a decline through the callback.
                closeDialog();
                declineCallback.onResult(null);
                return true;
            }
        });
        this.okLabel = new Label(LanguageManager.instance.getString("dialog_rate_ok"), skin);
        this.okLabel.setSize(ScreenLayout.RATE_DIALOG_WIDTH / 2, 70.0f);
        this.okLabel.setOrigin(Align.center);
        this.okLabel.setAlignment(Align.center);
        this.okLabel.setFontScale(FontScaleConfig.okFontScale);
        this.okLabel.setColor(Color.valueOf(ResourceManager.style.getOkColor()));
        this.okLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (RateDialog.this.rating > 0) {
                    // A rating of 1 to 3 records a decline and closes at once. Only this branch
                    // calls declineCallback.onResult.
                    if (RateDialog.this.rating <= 3) {
                        ServiceBridge.getRateLimitsConfig().resetRateLimit();
                        closeDialog();
                        declineCallback.onResult(null);
                    } else {
                        lockDialog();
                        // When allowed, the dialog asks for an in-app review and closes at once.
                        // Otherwise it runs the countdown, which later opens the store page and
                        // closes the dialog.
                        if (GameSettings.INSTANCE.isRateMeAllowed()) {
                            RateDialog.this.okLabel.setText(LanguageManager.instance.getString("dialog_rate_opening"));
                            ServiceApiHolder.serviceApi.requestReview();
                            closeDialog();
                        } else {
                            runCountdown();
                        }
                    }
                    // Runs for every nonzero rating, after either branch. On the countdown path
                    // this happens while the timer is still running.
                    GameSettings.INSTANCE.disableRateMeDialog();
                    SettingKey ratingKey = SettingKey.RATING_VAL;
                    // The rating is sent as a string setting value, for example "5".
                    ratingKey.setValue("" + RateDialog.this.rating);
                    ServiceApiHolder.serviceApi.logSetting(ratingKey);
                } else {
                    RateDialog.this.messageLabel.setText(LanguageManager.instance.getString("dialog_rate_select_stars"));
                    // The centred alignment set here is not reset by later star taps.
                    RateDialog.this.messageLabel.setAlignment(Align.center);
                    RateDialog.this.messageLabel.setColor(Color.valueOf(ResourceManager.style.getWarningColor()));
                }
                return true;
            }
        });
        // A 1x1 pixmap filled with the button colour becomes a texture that the drawable stretches
        // across the button table.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.valueOf(ResourceManager.style.getButtonColor()));
        pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
        pixmap.fill();
        pixmap.drawRectangle(0, 0, pixmap.getWidth(), pixmap.getHeight());
        this.buttonTexture = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(new TextureRegion(this.buttonTexture));
        // The pixmap can be freed once the texture has been created from it. The texture itself is
        // disposed in closeDialog.
        pixmap.dispose();
        this.dialog.getButtonTable().setBackground(bgDrawable);
        this.dialog.getButtonTable().padBottom(8.0f);
        // The first cell holds ok in right-to-left order and cancel otherwise. uniform keeps both
        // cells the same size.
        this.dialog.getButtonTable().add(LanguageManager.instance.isRtl() ? this.okLabel : cancelLabel).width(ScreenLayout.RATE_DIALOG_WIDTH / 2).height(70.0f).padLeft(8.0f).uniform();
        Cell<Label> secondCell = this.dialog.getButtonTable().add(LanguageManager.instance.isRtl() ? cancelLabel : this.okLabel);
        secondCell.width(ScreenLayout.RATE_DIALOG_WIDTH / 2).height(70.0f).padRight(8.0f).uniform().row();
        // The layout is forced before show, so the sizes set above apply when the dialog first
        // appears.
        this.dialog.invalidateHierarchy();
        this.dialog.invalidate();
        this.dialog.layout();
        this.dialog.show(stage);
    }
}
