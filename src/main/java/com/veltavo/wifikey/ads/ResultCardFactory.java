/*
 * Builds up to two result-card views, each inviting the user to turn on a feature that is still
 * off. The quick-charge card (type 0) goes first when quick charge is off and not ignored. The
 * remaining slots are filled by random picks among the speed-protection (2) and device-protection
 * (3) cards whose features are disabled. Each card is inflated and filled with that type's title,
 * description, button text and icon. One shared instance is created lazily from the first context
 * given.
 */
package com.veltavo.wifikey.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.view.FontIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ResultCardFactory {

    // Card types: 0 quick charge, 2 speed protection, 3 device protection.
    private int[] cardTypes = new int[] {
            2,
            3 };

    private final Context context;
    private SettingsPrefs settings;
    private static ResultCardFactory instance;

    private ResultCardFactory(Context context) {
        this.context = context;
        this.settings = SettingsPrefs.getInstance(context);
    }

    /**
     * Draws distinct available types at random. A draw that hits `ignoreCardType` uses up a turn
     * without adding anything, so the result can be shorter than `number`. For example, with
     * available {2, 3}, `number` 1 and ignore 2, drawing 2 returns an empty list.
     */
    private List<Integer> pickCardTypes(int number, int ignoreCardType) {
        List<Integer> pickedCardsTypes = new ArrayList<>();
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < cardTypes.length; i++) {
            if (isCardAvailable(cardTypes[i])) {
                cards.add(cardTypes[i]);
            }
        }

        // Clamping keeps the duplicate-retry loop below from running forever when fewer distinct
        // types are available than requested.
        if (number > cards.size()) {
            number = cards.size();
        }

        for (int i = 0; i < number; i++) {
            int cardType = cards.get((new Random().nextInt(cards.size())));
            if (pickedCardsTypes.contains(cardType)) {
                // On a duplicate, the loop counter is stepped back so the draw is retried without
                // using a turn.
                i--;
                continue;
            }
            if (isCardAvailable(cardType) && ignoreCardType != cardType) {
                pickedCardsTypes.add(cardType);
            }
        }
        return pickedCardsTypes;
    }

    /**
     * A card is offered only while its feature is off; any type outside 0, 2 and 3 is never
     * available.
     */
    private boolean isCardAvailable(int cardType) {
        boolean available = true;
        switch (cardType) {
            case 0:
                available = isQuickChargeOff();
                break;
            case 2:
                available = settings.isNetworkProtectEnabled(context);
                available = !available;
                break;
            case 3:
                available = settings.isDeviceProtectEnabled();
                available = !available;
                break;
            default:
                available = false;
                break;
        }
        return available;
    }

    private boolean isQuickChargeOff() {
        return !settings.isQuickChargeOn();
    }

    /**
     * The instance keeps the first context it was created with; later calls ignore their context
     * argument.
     */
    public static ResultCardFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ResultCardFactory(context);
        }
        return instance;
    }

    public final List<View> getResulrCardList(int ignoreCardType) {
        List<Integer> types = new ArrayList<>();
        if (isQuickChargeOff() && ignoreCardType != 0) {
            types.add(0);
        }

        // Caps the total at two. With quick charge off and not ignored, `types` is [0], so one
        // more card is drawn; otherwise two are drawn.
        types.addAll(pickCardTypes(2 - types.size(), ignoreCardType));

        List<View> cards = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            // Quick charge uses its own layout; types 2 and 3 share the function-card layout.
            int layoutId = R.layout.item_sava_result_card_func;
            if (type == 0) {
                layoutId = R.layout.item_sava_result_card;
            }


            View resultCardView = LayoutInflater.from(context).inflate(layoutId, null);
            // The view's id is set to its card type (0, 2 or 3).
            resultCardView.setId(type);
            TextView title = resultCardView.findViewById(R.id.tv_title);
            TextView description = resultCardView.findViewById(R.id.tv_content);
            Button completeOps = resultCardView.findViewById(R.id.btn_action);
            FontIconView icon = resultCardView.findViewById(R.id.card_icon);
            switch (type) {
                case 0:
                    title.setText(R.string.setting_smartlock_name);
                    description.setText(R.string.setting_smartlock_des);
                    completeOps.setText(R.string.btn_enalbe);

                    icon.setText(R.string.icon_quick_charge);
                    icon.setBackgroundResource(R.drawable.shape_card_yellow_round);
                    break;
                case 2:
                    title.setText(R.string.speed_protect);
                    description.setText(R.string.save_result_card_speed_protect_des);
                    completeOps.setText(R.string.btn_enalbe);

                    icon.setText(R.string.icon_attention_sheild);
                    icon.setBackgroundResource(R.drawable.shape_card_red_round);
                    break;
                case 3:
                    title.setText(R.string.device_protect_dialog_title);
                    description.setText(R.string.device_protect_dialog_hint);
                    completeOps.setText(R.string.btn_enalbe);

                    icon.setText(R.string.icon_spy_detect);
                    icon.setBackgroundResource(R.drawable.shape_card_blue_round);
                    break;
                default:
                    break;
            }
            cards.add(resultCardView);
        }

        return cards;
    }
}
