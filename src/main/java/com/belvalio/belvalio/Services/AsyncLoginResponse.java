/*
 * Single callback that receives the login request's result as a raw string.
 */
package com.belvalio.belvalio.Services;

public interface AsyncLoginResponse {
    void loginSuccess(String result);
}
