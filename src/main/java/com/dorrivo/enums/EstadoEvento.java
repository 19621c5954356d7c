/*
 * Lists the three states of an event, each paired with a display label returned by getEstado.
 */
package com.dorrivo.enums;

public enum EstadoEvento {
    PENDIENTE("Pendiente"),
    ACTIVO("Activo"),
    FINALIZADO("Finalizado");

    private final String estado;

    EstadoEvento(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return estado;
    }
}
