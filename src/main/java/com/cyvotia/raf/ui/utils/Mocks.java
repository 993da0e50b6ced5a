/*
 * Builds a sample RafData with fixed texts and randomly sized reward and discount-code lists for
 * trying out the screens. The flags decide which sections are set; a section left out is null
 * rather than empty, and the static data is always present. addRewards controls both the rewards
 * and the discount codes.
 */
package com.cyvotia.raf.ui.utils;

import com.cyvotia.raf.model.AltruisticProgram;
import com.cyvotia.raf.model.DiscountCode;
import com.cyvotia.raf.model.DynamicData;
import com.cyvotia.raf.model.DynamicItem;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.model.RafProgram;
import com.cyvotia.raf.model.Reward;
import com.cyvotia.raf.model.StaticData;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class Mocks {

    /**
     * A new Random is created for each draw, so results differ from call to call and cannot be
     * reproduced from a seed.
     */
    public static RafData generateDummyRafData(boolean addAltruisticProgram, boolean addRafProgram, boolean addRewards, boolean addDynamicData) {
        RafProgram program = RafProgram.RafProgramBuilder.aRafProgram()
                .withRewardCurrencySymbol("$")
                .withRewardValue(20)
                .withProductName("ProductName")
                .withShareText("Hey, enjoy using ProductName with this coupon https://www.google.com")
                .withBannerText("Give your friends 20$ discount off a new ProductName")
                .build();

        StaticData staticData = StaticData.StaticDataBuilder.aStaticData()
                .withFooterTitle("Product by Company Inc., Address")
                .withStoreName("Your store name")
                .withTermsOfUseUrl("https://www.google.com/")
                .build();

        AltruisticProgram altruisticProgram = AltruisticProgram.AltruisticProgramBuilder.anAltruisticProgram()
                .withDescription("Get the word out on ProductName, send a link directly to your friends.")
                .withShareText("I'm using ProductName, you should also! Buy ProductName at : https://shop.productname.com")
                .build();

        ArrayList<Reward> rewards = new ArrayList<>();

        // nextInt(12) gives 0 to 11 extra rewards; with the fixed active reward the list holds 1
        // to 12 entries.
        int rewardsCount = new Random().nextInt(12);
        Reward rewardActive = Reward.RewardBuilder.aReward()
                .withId(UUID.randomUUID().toString())
                .withType(Reward.Type.Active)
                .withValue(10)
                .withCurrencySymbol("$")
                .withCurrencyCode("CAD")
                .build();
        rewards.add(rewardActive);
        for (int i = 0; i < rewardsCount; i++) {
            // Picks a uniformly random type from every declared Reward.Type.
            Reward.Type type = Reward.Type.values()[new Random().nextInt(Reward.Type.values().length)];
            // nextInt(20) gives 0 to 19, +1 gives 1 to 20, times 5 gives 5 to 100 in steps of 5;
            // for example 3 gives (3 + 1) * 5 = 20.
            int amount = (new Random().nextInt(20) + 1) * 5;
            Reward reward = Reward.RewardBuilder.aReward()
                    .withId(UUID.randomUUID().toString())
                    .withType(type)
                    .withValue(amount)
                    .withCurrencySymbol("$")
                    .withCurrencyCode("USD")
                    .build();
            rewards.add(reward);
        }

        ArrayList<DiscountCode> discountCodes = new ArrayList<>();

        // Always at least one code and at most five.
        int discountCodesCount = new Random().nextInt(5) + 1;
        for (int i = 0; i < discountCodesCount; i++) {
            // Code length is 3 to 6 letters.
            String code = randomString(new Random().nextInt(4) + 3);
            int amount = (new Random().nextInt(20) + 1) * 5;
            DiscountCode discountCode = DiscountCode.DiscountCodeBuilder.aDiscountCode()
                    .withCode(code)
                    .withValue(amount)
                    .withCurrencySymbol("$")
                    .withCurrencyCode("USD")
                    .build();
            discountCodes.add(discountCode);
        }

        ArrayList<DynamicItem> dynamicItems = new ArrayList<>();

        DynamicItem item1 = DynamicItem.DynamicItemBuilder.aDynamicItem()
                .withTitle("Product1")
                .withText("This is a product you can get at our store, it does X and Y")
                .withImageUrl("https://images.example/uploads/product-image.jpg")
                .withActionUrl("https://www.google.com/")
                .withAuxiliaryText("RECOMMENDED")
                .build();
        dynamicItems.add(item1);

        DynamicItem item2 = DynamicItem.DynamicItemBuilder.aDynamicItem()
                .withTitle("Product title no. 2")
                .withText("Another product you can purchase at our store")
                .withImageUrl("https://images.example/uploads/product-image.jpg")
                .withActionUrl("https://www.google.com/")
                .withAuxiliaryText("50$")
                .build();
        dynamicItems.add(item2);

        // Built without an image URL, so the dynamic list includes an item whose image is missing.
        DynamicItem item3 = DynamicItem.DynamicItemBuilder.aDynamicItem()
                .withTitle("Product with no image")
                .withText("This product does not have the optional image")
                .withActionUrl("https://www.google.com/")
                .withAuxiliaryText("NEW")
                .build();
        dynamicItems.add(item3);

        DynamicData dynamicData = DynamicData.DynamicDataBuilder.aDynamicData()
                .withDynamicItems(dynamicItems)
                .withTitle("See what you can get")
                .build();

        return RafData.RafDataBuilder.aRafData()
                .withStaticData(staticData)
                .withRafProgram(addRafProgram ? program : null)
                .withRewards(addRewards ? rewards : null)
                .withDiscountCodes(addRewards ? discountCodes : null)
                .withDynamicData(addDynamicData ? dynamicData : null)
                .withAltruisticProgram(addAltruisticProgram ? altruisticProgram : null)
                .build();
    }

    private static String randomString(int length) {
        Random random = new Random();
        StringBuilder result = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            // nextFloat() is in [0, 1), so times 26 and truncated it is 0 to 25, giving only the
            // uppercase letters A to Z.
            result.append((char) ('A' + (int) (random.nextFloat() * 26)));
        }

        return result.toString();
    }
}
