package com.dorrivo.external.api;

import org.springframework.stereotype.Service;

@Service
public class ExternalAuthService {

    // Inyecta TokenService para obtener el token
    private final TokenService tokenService;

    /**
     * Thin wrapper: it shares the same cached token as every other caller.
     */
    public ExternalAuthService(TokenService tokenService) {
        this.tokenService = tokenService;
    }

    // Método para obtener el token utilizando el TokenService
    public String obtenerToken() {
        return tokenService.getToken();
    }
}
