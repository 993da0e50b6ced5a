/*
 * Turns a RafDataResponse into a RafData model. Each section is built by its own helper and added
 * to a RafData builder only when it is non-null and its isValid check passes. The reward,
 * discount-code and pending-job lists are always set, possibly empty, and hold only entries that
 * passed validation. A missing or invalid section is logged and left out rather than failing the
 * mapping. map returns null only when the assembled RafData fails its own isValid check.
 */
package com.cyvotia.raf.model.mappers;

import com.cyvotia.core.network.ResponseMapper;
import com.cyvotia.raf.communication.responses.AltruisticProgramMetadataResponse;
import com.cyvotia.raf.communication.responses.DynamicElementResponse;
import com.cyvotia.raf.communication.responses.DynamicInfoContentResponse;
import com.cyvotia.raf.communication.responses.DynamicInfoResponse;
import com.cyvotia.raf.communication.responses.GeneralMetadataResponse;
import com.cyvotia.raf.communication.responses.ProgramMetadataResponse;
import com.cyvotia.raf.communication.responses.ProgramTermResponse;
import com.cyvotia.raf.communication.responses.RafDataResponse;
import com.cyvotia.raf.communication.responses.RafJobResponse;
import com.cyvotia.raf.communication.responses.RewardCouponResponse;
import com.cyvotia.raf.communication.responses.RewardResponse;
import com.cyvotia.raf.model.AltruisticProgram;
import com.cyvotia.raf.model.DiscountCode;
import com.cyvotia.raf.model.DynamicData;
import com.cyvotia.raf.model.DynamicItem;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.model.RafJob;
import com.cyvotia.raf.model.RafProgram;
import com.cyvotia.raf.model.Reward;
import com.cyvotia.raf.model.StaticData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RafDataResponseMapper extends ResponseMapper<RafDataResponse, RafData> {
    public RafDataResponseMapper(RafDataResponse response) {
        super(response);
    }

    @Override
    public RafData map() {
        RafProgram rafProgramMetaData;
        RafData.RafDataBuilder rafDataBuilder = RafData.RafDataBuilder.aRafData();

        rafProgramMetaData = createRafProgram(mResponse);
        // The program section is optional at this stage. Whether RafData can do without it is
        // decided by RafData.isValid at the end.
        if (rafProgramMetaData == null || !rafProgramMetaData.isValid()) {
            Timber.w("RafProgramMetaData is not valid and will be ignored");
        } else {
            rafDataBuilder.withRafProgram(rafProgramMetaData);
        }

        StaticData staticData = createStaticData(mResponse);
        if (staticData == null || !staticData.isValid()) {
            Timber.e("GeneralMetadata is not valid and will be ignored");
        } else {
            rafDataBuilder.withStaticData(staticData);
        }

        // These list helpers never return null, so the builder always gets a list, even when the
        // response has none.
        rafDataBuilder.withRewards(createRewardsList(mResponse));
        rafDataBuilder.withDiscountCodes(createDiscountCodesList(mResponse));

        DynamicData dynamicData = createDynamicData(mResponse);
        if (dynamicData == null || !dynamicData.isValid()) {
            Timber.w("Found dynamic data is not valid and will be ignored");
        } else {
            rafDataBuilder.withDynamicData(dynamicData);
        }

        AltruisticProgram altruisticProgram = createAltruisticProgram(mResponse);
        if (altruisticProgram == null || !altruisticProgram.isValid()) {
            Timber.e("Found altruistic program is not valid");
        } else {
            rafDataBuilder.withAltruisticProgram(altruisticProgram);
        }

        rafDataBuilder.withPendingJobs(createPendingJobs(mResponse));

        RafData rafData = rafDataBuilder.build();
        // This is the only place map returns null. Callers must handle a null RafData.
        if (!rafData.isValid()) {
            Timber.e("RafData is not valid");
            return null;
        }
        return rafData;
    }

    /**
     * Maps each pending job with RafJobResponseMapper and keeps only the valid ones. A null job
     * list gives an empty list.
     */
    private List<RafJob> createPendingJobs(RafDataResponse rafDataResponse) {
        List<RafJob> rafJobs = new ArrayList<>();
        List<RafJobResponse> rafJobResponses = rafDataResponse.getPendingJobs();
        if (rafJobResponses != null) {
            for (RafJobResponse rafJobResponse : rafJobResponses) {
                RafJob rafJob = new RafJobResponseMapper(rafJobResponse).map();
                if (rafJob.isValid()) {
                    rafJobs.add(rafJob);
                } else {
                    Timber.w("Found pending job that is not valid and will be ignored.");
                }
            }
        }

        return rafJobs;
    }

    /**
     * Any non-null metadata yields an AltruisticProgram, even with null description or share text.
     * map then drops it if isValid fails.
     */
    private AltruisticProgram createAltruisticProgram(RafDataResponse rafDataResponse) {
        AltruisticProgram altruisticProgram = null;
        AltruisticProgramMetadataResponse altruisticProgramMetadataResponse = rafDataResponse
                .getAltruisticProgramMetadata();
        if (altruisticProgramMetadataResponse != null) {
            String programDescription = altruisticProgramMetadataResponse.getDescription();
            String shareText = altruisticProgramMetadataResponse.getShareText();
            altruisticProgram = new AltruisticProgram(programDescription, shareText);
        }

        return altruisticProgram;
    }

    /**
     * Needs general metadata, dynamic info, content and template id "1". Any missing piece, or
     * another id such as "2", returns null. Writing "1".equals(templateId) also covers a null
     * templateId without throwing.
     */
    private DynamicData createDynamicData(RafDataResponse response) {
        DynamicData dynamicData = null;
        List<DynamicItem> dynamicItems = new ArrayList<>();
        String title;
        DynamicInfoContentResponse dynamicInfoContentResponse;

        GeneralMetadataResponse generalMetadataResponse = response.getGeneralMetadata();
        if (generalMetadataResponse != null) {
            DynamicInfoResponse dynamicInfoResponse = generalMetadataResponse.getDynamicInfo();
            if (dynamicInfoResponse != null) {
                dynamicInfoContentResponse = dynamicInfoResponse.getContent();
                String templateId = dynamicInfoResponse.getTemplateId();
                if (dynamicInfoContentResponse != null && "1"
                        .equals(templateId)) { // Only template id "1" is supported
                    title = dynamicInfoContentResponse.getTitle();
                    List<DynamicElementResponse> dynamicElementResponses = dynamicInfoContentResponse.getDynamicElements();
                    if (dynamicElementResponses != null) {
                        for (DynamicElementResponse dynamicElementResponse : dynamicElementResponses) {
                            String image = dynamicElementResponse.getImageUrl();
                            String actionTitle = dynamicElementResponse.getAuxiliaryText();
                            String actionLink = dynamicElementResponse.getActionUrl();
                            String elementTitle = dynamicElementResponse.getTitle();
                            String elementDescription = dynamicElementResponse.getDescription();
                            DynamicItem dynamicItem = new DynamicItem(elementTitle,
                                    elementDescription, image, actionLink, actionTitle);
                            // Each element is checked on its own, so one bad element drops only
                            // itself, not the whole DynamicData.
                            if (dynamicItem.isValid()) {
                                dynamicItems.add(dynamicItem);
                            } else {
                                // The element's title is logged as its id.
                                Timber.w("Dynamic element with id " + dynamicElementResponse
                                        .getTitle() + " is not " + "valid and will be ignored");
                            }
                        }
                    } else {
                        // Falls through with an empty item list, so a DynamicData is still built
                        // from the title alone.
                        Timber.w("Dynamic template exists, but no DynamicElement found");
                    }

                    // Built with whatever valid items remain, possibly none. Whether the result is
                    // usable is left to DynamicData.isValid in map.
                    dynamicData = new DynamicData(title, dynamicItems);
                } else {
                    Timber.w("Unrecognized dynamic template id = " + templateId + " will be " +
                            "ignored");
                }
            } else {
                Timber.d("No dynamic content found in response");
            }
        } else {
            Timber.e("General meta data is missing, unable to generate dynamic content");
        }
        return dynamicData;
    }

    /**
     * Builds a DiscountCode from each coupon's code, currency and value, keeping only valid ones.
     * A null coupon list gives an empty list.
     */
    private List<DiscountCode> createDiscountCodesList(RafDataResponse response) {
        List<DiscountCode> rewardsCoupons = new ArrayList<>();
        if (response.getRewardCoupons() != null) {
            for (RewardCouponResponse rewardCouponResponse : response.getRewardCoupons()) {
                String code = rewardCouponResponse.getCode();
                String currencySymbol = rewardCouponResponse.getCurrencySymbol();
                String currencyCode = rewardCouponResponse.getCurrencyCode();
                double amount = rewardCouponResponse.getValue();
                DiscountCode discountCode = new DiscountCode(amount, code, currencySymbol,
                        currencyCode);
                if (discountCode.isValid()) {
                    rewardsCoupons.add(discountCode);
                } else {
                    Timber.w("Found reward coupon is not valid and will be ignored");
                }
            }
        }

        return rewardsCoupons;
    }

    /**
     * Builds Reward entries from the response rewards, keeping only valid ones. A null rewards
     * list gives an empty list.
     */
    private List<Reward> createRewardsList(RafDataResponse response) {
        List<Reward> rafRewards = new ArrayList<>();
        if (response.getRewards() != null) {
            for (RewardResponse rafRewardResponse : response.getRewards()) {
                Reward.Type rewardType = null;
                RewardResponse.RewardStatusResponse rewardStatusResponse = rafRewardResponse.getStatus();
                // Checked before the switch, since switching on a null enum throws
                // NullPointerException.
                if (rewardStatusResponse == null) {
                    Timber.w("Reward with id " + rafRewardResponse.getId() + " has no recognized " +
                            "status and will be ignored");
                    continue;
                }

                // Maps Available to Active, Pending to Pending, Claimed to Claimed and Canceled to
                // Returned. Any other status leaves rewardType null, and Reward.isValid then
                // decides whether the reward is kept.
                switch (rewardStatusResponse) {
                    case Available:
                        rewardType = Reward.Type.Active;
                        break;
                    case Pending:
                        rewardType = Reward.Type.Pending;
                        break;
                    case Claimed:
                        rewardType = Reward.Type.Claimed;
                        break;
                    case Canceled:
                        rewardType = Reward.Type.Returned;
                        break;
                }

                Reward reward = new Reward(rafRewardResponse.getId(), rafRewardResponse.getValue(),
                        rewardType, rafRewardResponse.getCurrencySymbol(),
                        rafRewardResponse.getCurrencyCode());

                if (reward.isValid()) {
                    rafRewards.add(reward);
                } else {
                    Timber.w("Reward with id " + reward.getId() + " is not valid and will be " +
                            "ignored");
                }
            }
        }

        return rafRewards;
    }

    /**
     * Builds StaticData from the footer title, store name and terms URL, in that order. It returns
     * null only when general metadata is absent.
     */
    private StaticData createStaticData(RafDataResponse rafDataResponse) {
        StaticData staticData = null;
        GeneralMetadataResponse generalMetadataResponse = rafDataResponse.getGeneralMetadata();
        if (generalMetadataResponse != null) {
            String aboutTitle = generalMetadataResponse.getFooterTitle();
            String richText = generalMetadataResponse.getStoreName();
            String programNoticeUrl = generalMetadataResponse.getTermsAndConditionsUrl();
            staticData = new StaticData(aboutTitle, richText, programNoticeUrl);
        }
        return staticData;
    }

    /**
     * Builds the program even when the reward term is missing. In that case it uses a null
     * currencySymbol and a rewardValue of 0, and RafProgram.isValid in map decides whether it is
     * kept.
     */
    private RafProgram createRafProgram(RafDataResponse rafDataResponse) {
        RafProgram rafProgramMetaData = null;
        ProgramMetadataResponse programMetadataResponse = rafDataResponse.getProgramMetadata();
        if (programMetadataResponse != null) {
            ProgramTermResponse programTermResponse = programMetadataResponse.getReward();
            double rewardValue = 0;
            String currencySymbol = null;
            if (programTermResponse != null) {
                currencySymbol = programTermResponse.getCurrencySymbol();
                rewardValue = programTermResponse.getValue();
            }
            rafProgramMetaData = new RafProgram(programMetadataResponse.getTopBanner(),
                    programMetadataResponse.getMainProductName(), currencySymbol, rewardValue,
                    programMetadataResponse.getShareText());
        }
        return rafProgramMetaData;
    }
}
