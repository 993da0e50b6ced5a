/*
 * Drives the supply bundle contact info screen from the fragment's controller. setup reads stored
 * contact and address info, sends the user to the intro when neither is stored, and otherwise asks
 * the controller for the printer's page count and fills the ContactInfoFragment on the UI thread
 * with remaining pages, remaining days and the last succeeded order. When the intro front view is
 * shown, init defers setup until the activity reports that its controller is initialized.
 * saveResupplyInfo builds new contact and address objects and stores both through the controller.
 */
package com.hp.impulse.sprocket.presenter;

import com.hp.impulse.sprocket.activity.SupplyBundleActivity;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.fragment.ContactInfoFragment;
import com.hp.impulse.sprocket.interfaces.SupplyBundleFragment;
import com.hp.impulse.sprocket.network.supplybundle.AddressInfo;
import com.hp.impulse.sprocket.network.supplybundle.ContactInfo;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.exception.SprocketException;

public class ContactInfoPresenter {

    private final SupplyBundleFragment fragment;
    private AddressInfo addressInfo;
    private ContactInfo contactInfo;

    public ContactInfoPresenter(SupplyBundleFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * The activity must be a SupplyBundleActivity or the cast throws ClassCastException; when
     * showIntroFrontView is false, init does nothing.
     */
    public void init (boolean showIntroFrontView, SprocketService sprocketService) {
        if (showIntroFrontView) {
            ((SupplyBundleActivity) fragment.getActivity()).setSupplyBundleActivityListener(new SupplyBundleActivity.SupplyBundleActivityListener() {
                @Override
                public void onControllerInitialized() {
                    setup(sprocketService);
                }
            });
        }
    }

    public void setup(SprocketService sprocketService) {
        // Without a controller nothing is read and the view is left as it is.
        if (fragment.getController() != null) {
            contactInfo = fragment.getController().getContactInfo();
            addressInfo = fragment.getController().getAddressInfo();
            // Remaining days and order state are read once here and captured for the asynchronous
            // result below.
            long remainingDays = fragment.getController().getRemainingDays();
            long subscriptionOrderState = fragment.getController().getLastSucceededOrder();

            Log.d("SPROCKET_LOG", "ContactInfoPresenter::setup::lastReplacement "+subscriptionOrderState);

            // The intro is shown only when both are missing; if either one is stored, the status
            // path runs.
            if (contactInfo == null && addressInfo == null) {
                fragment.goToIntro(false);
            } else {
                fragment.getController().getPrintPages(sprocketService,new SupplyBundleController.getPrintPagesResult() {
                    @Override
                    public void onResult(Integer printPagesAtom) {
                        // The result arrives later, so the fragment, its activity, the controller
                        // and the stored contact info are all checked again before the view is
                        // touched.
                        if (fragment != null && fragment.getActivity() != null &&
                                fragment.getController() != null && fragment.getController().getContactInfo() != null) {
                            // The view update is posted to the UI thread because onResult may be
                            // called on another thread.
                            fragment.getActivity().runOnUiThread(() -> {
                                // The controller turns the raw page count into the number of pages
                                // left before a reorder.
                                int remainingPages = fragment.getController()
                                        .getPrintPagesUntilReorder(printPagesAtom);
                                ((ContactInfoFragment) fragment)
                                        .initializeInfo(contactInfo, addressInfo,
                                                remainingPages, remainingDays, subscriptionOrderState);
                            });

                        }
                    }

                    @Override
                    public void onError(SprocketException e) {
                        // On error the failure is only logged and the info view is never filled.
                        Log.e("SPROCKET_LOG","ContactInfoPresenter:setup:" + e.toString());
                    }
                });
            }
        }
    }

    public void saveResupplyInfo(String customerName, String email, String address1Line, String address2Line, String city, String zipCode) {
        // The presenter's copies are replaced first, then both are written through the controller,
        // which must not be null here.
        contactInfo = new ContactInfo(customerName, email);
        addressInfo = new AddressInfo(address1Line, address2Line, city, zipCode);
        fragment.getController().storeContactInfo(contactInfo);
        fragment.getController().storeAddressInfo(addressInfo);
    }
}
