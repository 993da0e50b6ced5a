/*
 * Turns a CanAssociateResponse into a CanAssociateModel, copying the approval flag as is and
 * mapping each reject code string from the server to a RejectReason.
 */
package com.cyvotia.thing.model.modelFactories;

import com.cyvotia.thing.communication.responses.CanAssociateResponse;
import com.cyvotia.thing.model.CanAssociateModel;

import java.util.ArrayList;
import java.util.List;

public class CanAssociateModelFactory {

    public static CanAssociateModel create(CanAssociateResponse canAssociateResponse){
        final List<CanAssociateModel.RejectReason> rejectReasons = new ArrayList<>();

        // A null code list gives an empty reason list rather than null, so callers can iterate
        // without a null check.
        if(canAssociateResponse.getRejectCodes() != null){
            for (final CanAssociateResponse.RejectReasonResponseModel rejectReasonResponseModel : canAssociateResponse.getRejectCodes()){
                // Codes match by exact, case-sensitive text; anything else, including a null code
                // or "ThingNotAllowed", becomes Unknown, and the order and duplicates of the
                // response are kept.
                if("thingAlreadyAssociated".equals(rejectReasonResponseModel.getRejectCode()))
                    rejectReasons.add(CanAssociateModel.RejectReason.ThingAlreadyAssociated);
                else if("thingNotAllowed".equals(rejectReasonResponseModel.getRejectCode()))
                    rejectReasons.add(CanAssociateModel.RejectReason.ThingNotAllowed);
                else
                    rejectReasons.add(CanAssociateModel.RejectReason.Unknown);
            }
        }

        return new CanAssociateModel(canAssociateResponse.isAssociationApproved(), rejectReasons);
    }
}
