package com.dorrivo.logic.repository;

import com.dorrivo.logic.model.Factura;

import jakarta.transaction.Transactional;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Repositorio para manejar operaciones de acceso a datos de la entidad Factura.
 * <p>
 * Proporciona métodos adicionales para realizar operaciones específicas como verificar si existe
 * una factura, guardar facturas en lote y eliminar facturas relacionadas con un cliente o vendedor.
 *
 */
public interface FacturaDAO extends JpaRepository<Factura, Long> {

    /**
     * Verifica si existe una factura con el número de factura proporcionado.
     *
     * @param numeroFactura Número de la factura a verificar.
     * @return {@code true} si la factura existe, {@code false} en caso contrario.
     */
    boolean existsByNumeroFactura(String numeroFactura);

    /**
     * Guarda una lista de facturas en lote.
     *
     * @param facturas Lista de objetos Factura a guardar.
     */
    @Transactional
    default void saveAllInBatch(List<Factura> facturas) {
        // saveAllAndFlush writes the whole list and flushes it to the database inside this one
        // transaction, so constraint errors surface here rather than at a later commit. An empty
        // list saves nothing. Any failure rolls back every row in the list, not just the failing
        // one.
        this.saveAllAndFlush(facturas);
    }

    /**
     * Elimina todas las facturas asociadas a un cliente mediante su código.
     *
     * @param codigoCliente Código del cliente cuyas facturas se desean eliminar.
     */
    @Transactional
    @Modifying
    @Query("DELETE FROM Factura f WHERE f.cliente.codigoCliente = :codigoCliente")
    void deleteByCodigoCliente(@Param("codigoCliente") String codigoCliente);

    /**
     * Elimina todas las facturas asociadas a los clientes de un vendedor mediante su nombre de usuario.
     *
     * @param employeeUser Nombre de usuario del vendedor.
     */
    @Modifying
    @Transactional
    @Query("DELETE FROM Factura f WHERE f.cliente.idCliente IN (SELECT c.idCliente FROM Cliente c WHERE c.nombreUsuarioEmpleado = :employeeUser)")
    void deleteAllFacturasByEmpleado(@Param("employeeUser") String employeeUser);
}
