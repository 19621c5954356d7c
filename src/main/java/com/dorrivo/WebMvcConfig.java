/*
 * Adjusts Spring MVC for the application: responses default to JSON when content negotiation finds
 * no preference, and the auditing interceptor runs on handled requests.
 */
package com.dorrivo;

import com.dorrivo.interceptors.AuditingInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Autowired
    private AuditingInterceptor auditingInterceptor;

    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        // Used when the request yields no usable media type, so controller bodies fall back to
        // JSON.
        configurer.defaultContentType(MediaType.APPLICATION_JSON);
    }

    /**
     * Registra el interceptor de auditoría.
     *
     * @param registry Registro de interceptores.
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Added without path patterns, so the interceptor applies to every mapped request.
        registry.addInterceptor(auditingInterceptor);
    }
}
