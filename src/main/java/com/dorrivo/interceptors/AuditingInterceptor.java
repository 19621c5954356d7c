/*
 * Writes one audit log line for each request the Spring MVC handler chain serves, with the HTTP
 * method, the request URI and the status the response ended with. The line is written only in
 * afterCompletion, once the response is finished, so the status it shows is the final one. The
 * tests match this exact line format.
 */
package com.dorrivo.interceptors;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Interceptor de auditoría: registra cada petición atendida con su método, URI y estado.
 */
@Component
public class AuditingInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(AuditingInterceptor.class);

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // The exception argument is not logged, so a request that failed shows up here only
        // through its status code.
        log.info("Auditoría: {} {} -> {}", request.getMethod(), request.getRequestURI(), response.getStatus());
    }
}
