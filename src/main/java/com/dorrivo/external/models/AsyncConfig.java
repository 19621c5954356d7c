/*
 * Turns on Spring's @Async support and defines a thread pool named facturaTaskExecutor whose size
 * scales with the machine's processor count.
 */
package com.dorrivo.external.models;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@EnableAsync
public class AsyncConfig {

    private static final Logger log = LoggerFactory.getLogger(AsyncConfig.class);


    @Bean(name = "facturaTaskExecutor")
    public TaskExecutor facturaTaskExecutor() {
        int cores = Runtime.getRuntime().availableProcessors();
        log.info("Cores: {}", cores);
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(cores);  // Tamaño mínimo del pool
        // Threads beyond the core count start only after the 200-slot queue fills; with 4 cores, 4
        // threads run, then 200 tasks wait, then up to 20 threads run before new submissions are
        // rejected.
        executor.setMaxPoolSize(cores * 5);  // Tamaño máximo del pool
        executor.setQueueCapacity(200);  // Capacidad de la cola de espera
        executor.setThreadNamePrefix("FacturaThread-");  // Prefijo para nombrar los hilos
        executor.initialize();
        return executor;
    }
}
