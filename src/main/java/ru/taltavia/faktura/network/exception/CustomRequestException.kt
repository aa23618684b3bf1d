/*
 * An error code with an optional message and details Bundle.
 */
package ru.taltavia.faktura.network.exception

import android.os.Bundle

class CustomRequestException(val errorCode: Int, message: String? = null, val details: Bundle? = null) :
    Exception(message)
