/*
 * Wraps the user API's delete call in an Executable that is built now and run later.
 */
package com.cyvotia.core.facade.impl.user.builders

import com.cyvotia.core.facade.interfaces.Executable
import com.cyvotia.core.facade.interfaces.RequestBuilder
import com.cyvotia.user.interfaces.UserAPI
import com.cyvotia.user.model.enums.DeleteUserError

class DeleteUserBuilderImpl(private val userApi: UserAPI) : RequestBuilder<Void, DeleteUserError> {
    /**
     * Building does no work: the lambda's single argument is forwarded unchanged to deleteUser
     * only when the Executable is invoked.
     */
    override fun build() = Executable<Void, DeleteUserError> {
        userApi.deleteUser(it)
    }
}
